/*
 * Moves, scales and rotates any view it is attached to by changing that view's translation, scale
 * and rotation properties. A down records where a drag starts, and a second finger records
 * spacing, angle, scale and rotation as a baseline. Later two-finger moves set scale and rotation
 * relative to that baseline, while single-finger moves add up deltas.
 */
package com.elvatra.couplephotosuit.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the touched view; two fingers scale and rotate it about its centre.
 * Touches are read in the parent's coordinates, which do not move with the view.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    private float startSpacing, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A copy is transformed so the event passed in stays unchanged; the copy is recycled once
        // handled.
        MotionEvent event = MotionEvent.obtain(motionEvent);
        // Without mapping through the view's own matrix, each move would shift the frame the next
        // event is measured in, and drags would lag and wobble.
        event.transform(view.getMatrix());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startAngle = angle(event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + event.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else {
                    // Both values are measured from the baseline. Fingers 20 apart side by side,
                    // then 40 apart one above the other, give twice the starting scale and 90
                    // degrees more rotation.
                    float scale = startScale * spacing(event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(event) - startAngle);
                }
                break;
        }
        event.recycle();
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
