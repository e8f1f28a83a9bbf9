/*
 * Lists the frame drawables in a grid through StickerAdapter and acts on a tap in one of two ways,
 * chosen by the static ImageEditingActivity.frameSelectionActive flag. It either starts a new
 * editor, or sets the waiting editor's result and finishes. Either way, the chosen drawable id
 * travels in the FrmID extra.
 */
package com.elvatra.couplephotosuit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elvatra.couplephotosuit.R;
import com.elvatra.couplephotosuit.adapter.StickerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start screen: the frames in a grid. A tap opens the editor with that frame, or hands the
 * frame back when the editor asked for one.
 */
public class SelectFrameActivity extends AppCompatActivity {

    public static ArrayList<Integer> frameIds = new ArrayList<>(Arrays.asList(
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3));
    /**
     * Position in frameIds of the latest tap; it is public and static, so it outlives this screen.
     */
    public static int selectedFrameIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);
        GridView frameGrid = (GridView) findViewById(R.id.gridFrameList);
        frameGrid.setAdapter(new StickerAdapter(this, frameIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedFrameIndex = i;
                Intent intent = new Intent(SelectFrameActivity.this, ImageEditingActivity.class);
                intent.putExtra("FrmID", frameIds.get(i));
                // When the flag is set, the intent only carries the result and is never started.
                if (ImageEditingActivity.frameSelectionActive) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    startActivity(intent);
                }
            }
        });
    }
}
