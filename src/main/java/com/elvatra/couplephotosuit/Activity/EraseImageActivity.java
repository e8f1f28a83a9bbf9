/*
 * Erases parts of the picture from ImageEditingActivity.selectedBitmap by drawing with a clearing
 * paint into a mutable copy, which the ImageView shows directly. Each touch point is mapped from
 * view coordinates into bitmap pixels before drawing. Done publishes the copy in erasedBitmap and
 * finishes with RESULT_ERASED, leaving selectedBitmap as it was.
 */
package com.elvatra.couplephotosuit.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elvatra.couplephotosuit.R;

/**
 * Shows the cropped picture; finger strokes make the pixels under a round brush transparent, and
 * Done hands the result back in erasedBitmap.
 */
public class EraseImageActivity extends AppCompatActivity {

    public static Bitmap erasedBitmap;
    /**
     * Radius in view pixels; it is converted to bitmap pixels on every event, so the brush looks
     * the same size whatever the image's scaling.
     */
    private static float brushRadius = 20;
    ImageView eraseImage;
    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // A Canvas can only draw into a mutable bitmap, and the alpha channel of ARGB_8888 is what
        // the CLEAR mode sets to zero.
        bitmap = ImageEditingActivity.selectedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        eraseImage = (ImageView) findViewById(R.id.erase_image);
        eraseImage.setImageBitmap(bitmap);
        eraseImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // From the screen to the bitmap's own pixels.
                Matrix inverse = new Matrix();
                eraseImage.getImageMatrix().invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                // A down moves the stroke's start to the new point, so a new stroke is not joined
                // to the end of the previous one.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = point[0];
                    lastY = point[1];
                }
                // mapRadius scales by the inverse matrix. If the picture is shown at twice its
                // size, the 20 pixel radius becomes 10 bitmap pixels and the stroke is 20 pixels
                // wide.
                brush.setStrokeWidth(2 * inverse.mapRadius(brushRadius));
                canvas.drawLine(lastX, lastY, point[0], point[1], brush);
                lastX = point[0];
                lastY = point[1];
                // The canvas writes into the very bitmap the view already shows, so the view has
                // to be told to redraw.
                eraseImage.invalidate();
                return true;
            }
        });
        findViewById(R.id.erase_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                erasedBitmap = bitmap;
                setResult(ImageEditingActivity.RESULT_ERASED);
                finish();
            }
        });
    }
}
