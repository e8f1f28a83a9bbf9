/*
 * Tests the ways a frame reaches the editor. A tap on the start grid opens a new editor with that
 * frame, and the editor's frame entry asks for a frame with request code 556 and shows whatever
 * comes back. It also covers the back button and the screens a picked photo opens.
 */
package com.elvatra.couplephotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;

import com.elvatra.couplephotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    /**
     * sameAs compares size, config and every pixel, so this holds only when the editor's frame
     * drawable is a BitmapDrawable matching that resource.
     */
    private static boolean shows(ImageEditingActivity editor, int drawableId) {
        return ((BitmapDrawable) editor.frameImage.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(editor.getResources(), drawableId));
    }

    private static void tapFrame(SelectFrameActivity frames, int position) {
        GridView grid = frames.findViewById(R.id.gridFrameList);
        // The position doubles as the id, matching StickerAdapter.getItemId.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void tapOnAFrameOpensTheEditorWithIt() {
        SelectFrameActivity frames = Robolectric.buildActivity(SelectFrameActivity.class).setup().get();
        tapFrame(frames, 1);
        Intent started = shadowOf(frames).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((int) SelectFrameActivity.frameIds.get(1), started.getIntExtra("FrmID", 0));
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, started).setup().get();
        // Position 1 is the second entry of frameIds, frame2.
        assertTrue(shows(editor, R.drawable.frame2));
    }

    @Test
    public void frameEntryBringsANewFrame() {
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        editor.frameLayout.performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(556, request.requestCode);

        SelectFrameActivity frames = Robolectric.buildActivity(SelectFrameActivity.class, request.intent).setup().get();
        tapFrame(frames, 2);
        // Finishing shows the tap took the hand-back branch, which runs only while
        // ImageEditingActivity.frameSelectionActive is set.
        assertTrue(frames.isFinishing());
        // The result is delivered by hand, because each activity here is built on its own.
        // Position 2 gives frame3, and the flag is clear again afterwards.
        shadowOf(editor).receiveResult(request.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
        assertTrue(shows(editor, R.drawable.frame3));
        assertTrue(!ImageEditingActivity.frameSelectionActive);
    }

    @Test
    public void backOpensFrameSelectionAndFinishes() {
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        editor.backButton.performClick();
        assertEquals(SelectFrameActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void adsRunThroughTheStandInsWithoutAnAd() {
        // Pausing and resuming runs those lifecycle callbacks once before the picked photo
        // arrives.
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().pause().resume().get();
        // A picked photo shows the interstitial if one is loaded: none is, so only the crop opens.
        editor.onActivityResult(ImageEditingActivity.REQUEST_PICK_IMAGE, ImageEditingActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(CropActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
