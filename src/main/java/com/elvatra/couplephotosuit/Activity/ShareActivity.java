/*
 * Displays the bitmap held in ImageEditingActivity.sharedBitmap and, on Share, offers the file at
 * ImageEditingActivity.savedImagePath to an app the user picks. Both statics must be set before
 * this screen is used.
 */
package com.elvatra.couplephotosuit.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.elvatra.couplephotosuit.R;

import java.io.File;

/**
 * Shows the saved picture; Share sends the saved file through a chooser.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(ImageEditingActivity.sharedBitmap);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // What is sent is a file URI built from the saved path, not the bitmap on screen.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedImagePath)));
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
