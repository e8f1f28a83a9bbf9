/*
 * Drives the editor the way a user would, so tests reach the screen's real code paths.
 * editorWithPhotos stores a solid bitmap in EraseImageActivity's static erasedBitmap before each
 * onActivityResult call, since the result reads that field rather than the intent. The touch
 * helpers build MotionEvents and pass them through dispatchTouchEvent, so each view's own touch
 * handling and hit tests run. The dialog helpers click, then drain the main looper before reading
 * ShadowDialog's latest dialog.
 */
package com.elvatra.couplephotosuit.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.elvatra.couplephotosuit.R;
import com.elvatra.couplephotosuit.view.StickerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Builds screens as a user reaches them and sends them touches. */
class TestSupport {

    /**
     * ARGB_8888, so eraseColor stores the exact colour and pixel checks can compare it exactly.
     */
    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The editor with a finished erase result placed twice, as the erase screen hands it back. */
    static ImageEditingActivity editorWithPhotos(int color) {
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            // A new bitmap for each placement, so the two calls never receive the same object.
            EraseImageActivity.erasedBitmap = solid(100, 100, color);
            editor.onActivityResult(555, ImageEditingActivity.RESULT_ERASED, null);
        }
        // Drains the main looper so anything queued by the two results has run before the editor
        // is handed back.
        idle();
        return editor;
    }

    /** Delivers a permission answer the way the framework does. */
    static void answerPermissions(Activity activity, int requestCode, String[] names, int... results) {
        // Goes through the same dispatch path as a framework permission answer: the
        // "@android:requestPermissions:" prefix routes it to the permission callback. That
        // callback reads the names and results from these two extras.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Taps the sticker at this position in the sticker dialog; the new sticker is the canvas's last view. */
    static StickerView addSticker(ImageEditingActivity editor, int position) {
        editor.stickerLayout.performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridStickerList);
        // The position is passed as the item id too.
        grid.performItemClick(null, position, position);
        idle();
        // Relies on the canvas appending each new sticker as its last child.
        return (StickerView) editor.canvasLayout.getChildAt(editor.canvasLayout.getChildCount() - 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One finger, at view coordinates. */
    static boolean touch(View view, int action, float x, float y) {
        // Down and event times are 0 and meta state is 0. The return value is whether the view
        // claimed the touch, which the tests use to probe hit areas.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** One finger down at the first point, moved to the second and lifted there. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Two fingers, at view coordinates. */
    static void touch(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The pointers need distinct ids (0 and 1) to count as two fingers. The action is passed
        // unchanged, so callers must encode a pointer index themselves for pointer-down and
        // pointer-up actions.
        properties[1].id = 1;
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static Bitmap draw(View view) {
        // The view must already be laid out: with zero width or height createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
