/*
 * Drives the editor's photo features: the permission answers for the gallery and camera entries,
 * the pick, crop and erase round trip that fills the two photo slots in turn, and the arithmetic
 * of crop, erase, multi-touch and flip. Pictures travel between screens through the static bitmaps
 * of ImageEditingActivity and EraseImageActivity, so the crop and erase tests set selectedBitmap
 * before building the screen they check.
 */
package com.elvatra.couplephotosuit.Activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elvatra.couplephotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private static final String[] READ = {READ_EXTERNAL_STORAGE};
    private static final String[] CAMERA_AND_WRITE = {CAMERA, WRITE_EXTERNAL_STORAGE};

    /** Answers the picker, then presses Done on the crop and erase screens the editor opens. */
    private static void pickCropAndErase(ImageEditingActivity editor) {
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropScreen = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropScreen).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        // Crop and erase return no data, since their bitmaps travel through the statics, so only
        // the result code is passed back.
        shadowOf(editor).receiveResult(cropScreen, shadowOf(crop).getResultCode(), null);
        Intent eraseScreen = shadowOf(editor).getNextStartedActivityForResult().intent;
        EraseImageActivity erase = Robolectric.buildActivity(EraseImageActivity.class, eraseScreen).setup().get();
        erase.findViewById(R.id.erase_done).performClick();
        shadowOf(editor).receiveResult(eraseScreen, shadowOf(erase).getResultCode(), null);
    }

    @Test
    public void galleryAsksForStorageAgainOnlyWhileItMayThenPhotosGoThroughCropAndEraseIntoBothPlaces() {
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        editor.galleryLayout.performClick();
        // Storage is not yet granted, so the first click asks for it with request code 23 instead
        // of opening the picker.
        assertEquals(23, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // An empty answer and a denial without rationale both leave no new request behind.
        TestSupport.answerPermissions(editor, 23, new String[0]);
        TestSupport.answerPermissions(editor, 23, READ, PERMISSION_DENIED);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        TestSupport.answerPermissions(editor, 23, READ, PERMISSION_DENIED);
        // Once the system would show a rationale, a denial asks again.
        assertEquals(23, shadowOf(editor).getNextStartedActivityForResult().requestCode);

        TestSupport.answerPermissions(editor, 23, READ, PERMISSION_GRANTED);
        pickCropAndErase(editor);
        // The first round fills the first slot and leaves the second empty. With storage granted,
        // the next click goes straight to the picker and fills the second.
        assertNotNull(editor.firstPhoto.getDrawable());
        assertNull(editor.secondPhoto.getDrawable());

        shadowOf(editor.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        editor.galleryLayout.performClick();
        pickCropAndErase(editor);
        assertNotNull(editor.secondPhoto.getDrawable());
    }

    @Test
    public void cropKeepsTheDraggedRectangleInBitmapPixels() {
        ImageEditingActivity.selectedBitmap = TestSupport.solid(200, 100, Color.RED);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        TestSupport.idle();
        // Corners in bitmap pixels, turned into view coordinates with the same matrix the crop
        // screen inverts, so 100 by 60 is expected back.
        float[] drag = {40, 20, 140, 80};
        crop.cropImage.getImageMatrix().mapPoints(drag);
        TestSupport.drag(crop.cropImage, drag[0], drag[1], drag[2], drag[3]);
        crop.findViewById(R.id.crop_done).performClick();

        assertEquals(ImageEditingActivity.RESULT_OPEN_ERASE, shadowOf(crop).getResultCode());
        assertEquals(100, ImageEditingActivity.selectedBitmap.getWidth());
        assertEquals(60, ImageEditingActivity.selectedBitmap.getHeight());
    }

    @Test
    public void eraseStrokeClearsOnlyThePixelsItPasses() {
        ImageEditingActivity.selectedBitmap = TestSupport.solid(100, 100, Color.RED);
        EraseImageActivity erase = Robolectric.buildActivity(EraseImageActivity.class).setup().get();
        TestSupport.idle();
        float[] stroke = {10, 50, 90, 50};
        erase.eraseImage.getImageMatrix().mapPoints(stroke);
        TestSupport.drag(erase.eraseImage, stroke[0], stroke[1], stroke[2], stroke[3]);
        erase.findViewById(R.id.erase_done).performClick();

        assertEquals(ImageEditingActivity.RESULT_ERASED, shadowOf(erase).getResultCode());
        Bitmap erased = EraseImageActivity.erasedBitmap;
        // The line's middle and its start point are cleared, while a pixel 40 off the line and one
        // 8 past its end stay fully red, which bounds the brush's reach in bitmap pixels.
        assertEquals(0, Color.alpha(erased.getPixel(50, 50)));
        assertEquals(0, Color.alpha(erased.getPixel(10, 50)));
        assertEquals(Color.RED, erased.getPixel(50, 10));
        assertEquals(Color.RED, erased.getPixel(98, 50));
    }

    @Test
    public void oneFingerDragsAndTwoFingersScaleAndRotateAPhoto() {
        ImageView photo = TestSupport.editorWithPhotos(Color.BLUE).firstPhoto;
        TestSupport.touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        TestSupport.touch(photo, MotionEvent.ACTION_MOVE, 80, 70);
        // One finger moving from 50,50 to 80,70 adds its difference, 30 and 20, to the
        // translation.
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);

        // A second-finger down carries the new pointer's index in the bits above
        // ACTION_POINTER_INDEX_SHIFT.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        TestSupport.touch(photo, secondDown, 40, 50, 60, 50);
        TestSupport.touch(photo, MotionEvent.ACTION_MOVE, 50, 30, 50, 70);
        // Fingers 20 apart side by side, then 40 apart one above the other: the spacing doubles
        // and the angle turns from 0 to 90 degrees.
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
    }

    @Test
    public void flipMirrorsBothPhotosAndBack() {
        ImageEditingActivity empty = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        empty.flipLayout.performClick();
        // Without photos, the flip only shows a toast.
        assertEquals("Select Photo.......", ShadowToast.getTextOfLatestToast());

        ImageEditingActivity editor = TestSupport.editorWithPhotos(Color.BLUE);
        editor.flipLayout.performClick();
        assertEquals(180, editor.firstPhoto.getRotationY(), 0);
        assertEquals(180, editor.secondPhoto.getRotationY(), 0);
        editor.flipLayout.performClick();
        // Each flip adds 180 to rotationY rather than going back to 0, so the second flip gives
        // 360.
        assertEquals(360, editor.firstPhoto.getRotationY(), 0);
        assertEquals(360, editor.secondPhoto.getRotationY(), 0);
    }

    @Test
    public void cameraAndStorageAnswerOpensGalleryOrAsksAgain() {
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        // Camera and storage both granted under request code 56 lead straight to the gallery
        // picker.
        TestSupport.answerPermissions(editor, 56, CAMERA_AND_WRITE, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_PICK, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());

        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        TestSupport.answerPermissions(editor, 56, CAMERA_AND_WRITE, PERMISSION_DENIED, PERMISSION_GRANTED);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the rationale dialog repeats the request with the same code.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(56, shadowOf(editor).getLastRequestedPermission().requestCode);

        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        // With no camera rationale to show, a denial only points the user to the settings.
        TestSupport.answerPermissions(editor, 56, CAMERA_AND_WRITE, PERMISSION_DENIED, PERMISSION_DENIED);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }
}
