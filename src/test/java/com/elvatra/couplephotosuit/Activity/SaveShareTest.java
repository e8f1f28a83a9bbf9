/*
 * Checks that the editor's save button refuses to save without both photos, and otherwise writes
 * the canvas to a JPEG and opens the share screen. The first test only watches the toast and the
 * output folder. The second places two blue photos and a sticker, saves, and decodes the written
 * file to compare its size and pixels with the canvas, the photo colour, the frame and the sticker
 * drawables. It then replays the started intent into a new ShareActivity and follows its share
 * button to the chooser. Both the file and the shown picture are found through the editor's static
 * savedImagePath and sharedBitmap, which saving fills.
 */
package com.elvatra.couplephotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.elvatra.couplephotosuit.R;
import com.elvatra.couplephotosuit.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /**
     * JPEG compression shifts colours, so each channel may differ by up to 40; alpha is not
     * compared because JPEG stores none.
     */
    private static void assertNear(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    @Test
    public void saveWithoutBothPhotosWritesNothing() {
        ImageEditingActivity empty = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        empty.saveButton.performClick();
        assertEquals("Select Photo.......", ShadowToast.getTextOfLatestToast());
        // The folder must not even be created, which proves the save stopped before touching
        // storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME).exists());
    }

    @Test
    public void saveWritesTheCanvasAsJpegAndShareSendsIt() throws Exception {
        ImageEditingActivity editor = TestSupport.editorWithPhotos(Color.BLUE);
        TestSupport.addSticker(editor, 5);
        editor.saveButton.performClick();

        File saved = new File(ImageEditingActivity.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME), saved.getParentFile());
        // The name must be eight digits, an underscore, six digits and ".jpeg".
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved));
        // The canvas centre, where a newly added 64 px sticker is centred.
        int cx = editor.canvasLayout.getWidth() / 2, cy = editor.canvasLayout.getHeight() / 2;
        assertEquals(editor.canvasLayout.getWidth(), jpeg.getWidth());
        assertEquals(editor.canvasLayout.getHeight(), jpeg.getHeight());
        // A point 60 px inside the first photo's left edge, at mid-height, must still show the
        // photo's blue.
        assertNear(Color.BLUE, jpeg.getPixel(editor.firstPhoto.getLeft() + 60, cy));
        // The saved corner must match frame1's own pixel, so the frame is part of the saved
        // picture.
        assertNear(BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame1).getPixel(2, 2), jpeg.getPixel(2, 2));
        // Grid position 5 gives s6, whose centre pixel (32, 32) must land on the canvas centre.
        assertNear(BitmapFactory.decodeResource(editor.getResources(), R.drawable.s6).getPixel(32, 32), jpeg.getPixel(cx, cy));
        // No edit frame: the delete handle's place shows what lies under the sticker.
        assertTrue(Color.red(jpeg.getPixel(cx - 31, cy - 31)) < 100);

        // Saving starts the share screen; its intent is fed to a freshly built ShareActivity.
        Intent shareScreen = shadowOf(editor).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareScreen).setup().get();
        ImageView shown = share.findViewById(R.id.share_image);
        // The share screen shows the very bitmap object the editor stored, not one decoded again
        // from the file.
        assertSame(ImageEditingActivity.sharedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and its stream is the saved
        // file's Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
