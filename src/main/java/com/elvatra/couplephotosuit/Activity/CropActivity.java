/*
 * Lets the user mark a rectangle over ImageEditingActivity.selectedBitmap and replaces that shared
 * bitmap with the pixels under it. The touch listener keeps cropRect in view coordinates and moves
 * cropRectView to outline it. Done maps cropRect into bitmap pixels, crops, and finishes with
 * RESULT_OPEN_ERASE. selectedBitmap must be set before this screen starts, since onCreate shows it
 * at once.
 */
package com.elvatra.couplephotosuit.Activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvatra.couplephotosuit.R;

/**
 * Shows the picked picture; a drag marks a rectangle, and Done crops the picture to it (all of
 * it when none is marked) and hands the crop on to the erase screen.
 */
public class CropActivity extends AppCompatActivity {

    ImageView cropImage;
    View cropRectView;
    /**
     * In the ImageView's coordinates, not in bitmap pixels.
     */
    private final RectF cropRect = new RectF();
    private float startX, startY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImage = (ImageView) findViewById(R.id.crop_image);
        cropRectView = findViewById(R.id.crop_rect);
        cropImage.setImageBitmap(ImageEditingActivity.selectedBitmap);
        cropImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = event.getX();
                    startY = event.getY();
                }
                // Every event, move and up included, rebuilds the rectangle from the down point to
                // the current one. min and max order the edges, so down at 100,50 then a touch at
                // 60,80 gives 60,50 to 100,80.
                cropRect.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                        Math.max(startX, event.getX()), Math.max(startY, event.getY()));
                // Margins place the outline, so its parent must be a FrameLayout; the float edges
                // are truncated to whole pixels.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cropRectView.getLayoutParams();
                params.leftMargin = (int) cropRect.left;
                params.topMargin = (int) cropRect.top;
                params.width = (int) cropRect.width();
                params.height = (int) cropRect.height();
                cropRectView.setLayoutParams(params);
                return true;
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = ImageEditingActivity.selectedBitmap;
                // From the screen to the bitmap's own pixels.
                RectF area = new RectF(cropRect);
                Matrix inverse = new Matrix();
                cropImage.getImageMatrix().invert(inverse);
                // The inverse of the image matrix undoes the ImageView's scaling and offset. For a
                // 200 by 100 bitmap, view points that came from bitmap points 40,20 and 140,80 map
                // back to them, giving a 100 by 60 crop.
                inverse.mapRect(area);
                Rect pixels = new Rect();
                area.round(pixels);
                // Clips the area to the bitmap; when the area lies wholly outside it, intersect
                // returns false and the bitmap is kept whole.
                if (pixels.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                    bitmap = Bitmap.createBitmap(bitmap, pixels.left, pixels.top, pixels.width(), pixels.height());
                }
                ImageEditingActivity.selectedBitmap = bitmap;
                setResult(ImageEditingActivity.RESULT_OPEN_ERASE);
                finish();
            }
        });
    }
}
