/*
 * Draws a bitmap through one matrix that takes bitmap pixels to view coordinates, and changes that
 * matrix from touches. Drags add translations, and dragging the blue handle adds scaling and
 * rotation about the picture's centre. The frame, the handles and the hit tests are all recomputed
 * from the matrix, so they follow every change. A bitmap must be set before the view is laid out
 * or drawn, and an OperationListener before a touch lands on a handle or on the picture.
 */
package com.elvatra.couplephotosuit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the whole canvas. In edit mode it shows a frame, a delete handle (red, top
 * left) and a scale-and-rotate handle (blue, bottom right). A touch on its picture selects it and
 * a drag moves it; a touch outside its picture and handles is left to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * The current gesture, chosen by a down on the blue handle or the picture and reset by any
     * event that is neither down nor move.
     */
    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Reused output buffer: mapCorners returns this same array, so its values change on the next
     * call.
     */
    private final float[] corners = new float[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private boolean inEdit;
    private int mode = NONE;
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        // 12 dp in pixels, for example 24 pixels at a density of 2.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The picture starts in the middle when the view is first laid out.
        if (oldw == 0 && oldh == 0) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    /** Corners in view coordinates: top left, top right, bottom right, bottom left. */
    private float[] mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        matrix.mapPoints(corners, new float[]{0, 0, w, 0, w, h, 0, h});
        return corners;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = mapCorners();
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // The indices wrap modulo 8, so the last step joins the bottom-left corner back to
                // the top left.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, paint);
        }
    }

    private boolean isNear(float x, float y, float px, float py) {
        // The touch target reaches half again beyond the drawn circle: 36 pixels from its centre
        // when the radius is 24.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    /**
     * Testing in bitmap pixels through the inverse matrix follows the picture's real rotated
     * outline, not its bounding box.
     */
    private boolean isOnPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = mapCorners();
                // The delete handle is tested first, so it wins where both handles overlap on a
                // very small picture; handles count only in edit mode.
                if (inEdit && isNear(x, y, c[0], c[1])) {
                    operationListener.onDeleteClick();
                    return true;
                } else if (inEdit && isNear(x, y, c[4], c[5])) {
                    mode = SCALE_ROTATE;
                } else if (isOnPicture(x, y)) {
                    // A touch on the picture selects it and raises it above its siblings, which
                    // then receive later touches after it.
                    mode = MOVE;
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                    bringToFront();
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    // Scale and angle are the change since the last event, measured from the
                    // picture's centre. With the centre at 100,100, a move from 150,100 to 100,200
                    // doubles the size and turns it 90 degrees.
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1])
                            / Math.hypot(lastX - centre[0], lastY - centre[1]));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                            - Math.atan2(lastY - centre[1], lastX - centre[0]));
                    // Both steps are posted about the same centre, so the centre stays put while
                    // the changes build up over the gesture.
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(degrees, centre[0], centre[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                mode = NONE;
                return true;
        }
    }
}
