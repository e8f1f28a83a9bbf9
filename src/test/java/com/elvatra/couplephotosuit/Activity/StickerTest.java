/*
 * Exercises image stickers and text stickers on an editor canvas that already holds two blue
 * photos. Before each test the canvas centre is stored in cx and cy, since every new sticker
 * appears centred there. The tests check that both kinds of sticker need the photos, and how the
 * sticker dialog behaves. They also check how touches select, move, scale, rotate and delete
 * stickers, how the text dialog validates, styles and aligns text, and how a text sticker is
 * brought to front and deleted. They read results by drawing views to bitmaps and sampling pixels,
 * and from the editor's activeTextView and static textStickerBitmap.
 */
package com.elvatra.couplephotosuit.Activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvatra.couplephotosuit.R;
import com.elvatra.couplephotosuit.view.StickerView;
import com.elvatra.couplephotosuit.view.TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    private ImageEditingActivity editor;
    /**
     * Canvas centre in view coordinates; with 64 px sticker pictures the corner handles start at
     * cx ± 32, cy ± 32.
     */
    private float cx, cy;

    @Before
    public void placePhotos() {
        editor = TestSupport.editorWithPhotos(Color.BLUE);
        cx = editor.canvasLayout.getWidth() / 2f;
        cy = editor.canvasLayout.getHeight() / 2f;
    }

    /**
     * Draws the whole view offscreen and reads one pixel, truncating the coordinates to whole
     * pixels.
     */
    private static int pixel(View view, float x, float y) {
        return TestSupport.draw(view).getPixel((int) x, (int) y);
    }

    private Dialog openTextDialog() {
        editor.textLayout.performClick();
        // Runs the work queued on the main looper so the dialog opened by the click is the latest
        // one.
        TestSupport.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(View view, float x, float y) {
        TestSupport.touch(view, ACTION_DOWN, x, y);
        TestSupport.touch(view, ACTION_UP, x, y);
    }

    @Test
    public void textStickerAndStickerNeedBothPhotos() {
        ImageEditingActivity empty = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        empty.stickerLayout.performClick();
        assertEquals("Select Photo.......", ShadowToast.getTextOfLatestToast());
        // Cleared so the second check cannot pass on the first click's toast.
        ShadowToast.reset();
        empty.textLayout.performClick();
        assertEquals("Select Photo.......", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerDialogListsAllClosesOnBackAndAddsTheTappedSticker() {
        editor.stickerLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sticker grid's adapter holds 27 entries.
        assertEquals(27, ((GridView) dialog.findViewById(R.id.gridStickerList)).getAdapter().getCount());
        dialog.findViewById(R.id.back_dialog).performClick();
        assertFalse(dialog.isShowing());

        StickerView sticker = TestSupport.addSticker(editor, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Position 2 gives s3: its centre pixel shows at the canvas centre, and the red top-left
        // handle marks the new sticker as selected.
        int s3 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.s3).getPixel(32, 32);
        assertEquals(s3, pixel(sticker, cx, cy));
        assertEquals(Color.RED, pixel(sticker, cx - 32, cy - 32));
    }

    @Test
    public void stickerTouchesSelectMoveScaleRotateDeleteAndDeselect() {
        StickerView first = TestSupport.addSticker(editor, 5);
        StickerView second = TestSupport.addSticker(editor, 10);
        // Adding a second sticker deselects the first, so only the newest shows the red handle.
        assertNotEquals(Color.RED, pixel(first, cx - 32, cy - 32));
        assertEquals(Color.RED, pixel(second, cx - 32, cy - 32));

        // After moving the sticker 60 px right, a press at its old centre is no longer claimed.
        TestSupport.drag(second, cx, cy, cx + 60, cy);
        assertFalse(TestSupport.touch(second, ACTION_DOWN, cx, cy));

        // The corner handle pulled to twice its distance, 45 degrees on: only a picture both
        // doubled and turned reaches 85 px right of its centre.
        float x = cx + 60;
        assertFalse(TestSupport.touch(second, ACTION_DOWN, x + 85, cy));
        // The bottom-right handle starts at offset (32, 32) from the centre, 45.25 px long at 45
        // degrees, and ends at (0, 90.51), 90.51 px long at 90 degrees. The 64 px picture is
        // doubled to 128 px, and turned 45 degrees it reaches 64 × 1.414 ≈ 90.5 px along the
        // horizontal. Doubled alone it reaches only 64 px, and turned alone only 45.25 px, so
        // neither covers 85 px.
        TestSupport.drag(second, x + 32, cy + 32, x, cy + 90.51f);
        assertTrue(TestSupport.touch(second, ACTION_DOWN, x + 85, cy));
        // Lifts the finger so the press does not stay open into the next tap.
        TestSupport.touch(second, ACTION_UP, x + 85, cy);

        // The top-left handle at (−32, −32), doubled and turned by the same 45 degrees, moves to
        // (0, −90.51); tapping there removes the sticker.
        tap(second, x, cy - 90.51f);
        assertEquals(-1, editor.canvasLayout.indexOfChild(second));

        // Tapping the remaining sticker selects it again, and tapping the canvas near its top
        // edge, away from it, clears the selection.
        tap(first, cx, cy);
        assertEquals(Color.RED, pixel(first, cx - 32, cy - 32));
        tap(editor.canvasLayout, cx, 5);
        assertNotEquals(Color.RED, pixel(first, cx - 32, cy - 32));
    }

    @Test
    public void textDialogAddsTheTypedTextInItsColourTrimmed() {
        Dialog dialog = openTextDialog();
        EditText input = dialog.findViewById(R.id.edittext);
        dialog.findViewById(R.id.iv_done).performClick();
        // With nothing typed, Done only shows a toast.
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        input.setText("   ");
        dialog.findViewById(R.id.iv_done).performClick();
        // Text of spaces alone is refused as well, so the text is trimmed before the empty check
        // and the dialog stays open.
        assertTrue(dialog.isShowing());

        input.setText("Hello World");
        Typeface before = input.getTypeface();
        ((GridView) dialog.findViewById(R.id.gvfontlist)).performItemClick(null, 3, 3);
        assertNotSame(before, input.getTypeface());
        ((GridView) dialog.findViewById(R.id.gvcolorlist)).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.iv_done).performClick();
        assertFalse(dialog.isShowing());
        TestSupport.idle();

        // Every fully opaque pixel must be red, ink must touch both the left and the top edge, and
        // more than 50 solid pixels rule out an empty picture. Ink on both edges means the picture
        // is cropped to the text with no margin.
        Bitmap picture = ImageEditingActivity.textStickerBitmap;
        boolean leftEdge = false, topEdge = false;
        int solid = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int p = picture.getPixel(x, y);
                leftEdge |= x == 0 && Color.alpha(p) > 0;
                topEdge |= y == 0 && Color.alpha(p) > 0;
                if (Color.alpha(p) == 255) {
                    assertEquals(Color.RED, p);
                    solid++;
                }
            }
        }
        assertTrue(leftEdge && topEdge && solid > 50);
        TextStickerView text = (TextStickerView) editor.canvasLayout.getChildAt(editor.canvasLayout.getChildCount() - 1);
        // At the picture's bottom-right corner, measured from the centre where the sticker sits,
        // the blue photo shows through, so the text view draws nothing opaque there.
        assertEquals(Color.BLUE, pixel(text, cx + picture.getWidth() / 2f, cy + picture.getHeight() / 2f));
    }

    @Test
    public void gravityCyclesRightLeftCentreWithItsIcon() {
        Dialog dialog = openTextDialog();
        EditText input = dialog.findViewById(R.id.edittext);
        ImageView gravity = dialog.findViewById(R.id.iv_gravity);
        // Each click moves alignment on one step, right, then left, then centre, and swaps the
        // icon to match. sameAs compares the shown icon with its drawable pixel by pixel.
        int[][] cycle = {{Gravity.RIGHT, R.drawable.alignright}, {Gravity.LEFT, R.drawable.alignleft},
                {Gravity.CENTER_HORIZONTAL, R.drawable.aligncenter}};
        for (int[] step : cycle) {
            gravity.performClick();
            assertEquals(step[0], input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            assertTrue(((BitmapDrawable) gravity.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(editor.getResources(), step[1])));
        }
    }

    @Test
    public void textStickerIsSelectedByTouchAndDeletedByItsHandle() {
        Dialog dialog = openTextDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hi");
        dialog.findViewById(R.id.iv_done).performClick();
        // Done makes the new text view the active one; adding a sticker afterwards puts the
        // sticker above it.
        TextStickerView text = editor.activeTextView;
        StickerView sticker = TestSupport.addSticker(editor, 0);

        // Tapping the text keeps it active and moves it to the top of the canvas.
        tap(text, cx, cy);
        assertSame(text, editor.activeTextView);
        assertSame(text, editor.canvasLayout.getChildAt(editor.canvasLayout.getChildCount() - 1));
        Bitmap picture = ImageEditingActivity.textStickerBitmap;
        // The text picture's top-left corner is its delete handle, and the tap removes only the
        // text, not the sticker.
        tap(text, cx - picture.getWidth() / 2f, cy - picture.getHeight() / 2f);
        assertEquals(-1, editor.canvasLayout.indexOfChild(text));
        assertTrue(editor.canvasLayout.indexOfChild(sticker) >= 0);
    }
}
