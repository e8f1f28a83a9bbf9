/*
 * Supplies a grid with image cells, one for each drawable resource id in the given list. It keeps
 * the list itself, not a copy of it, so later changes show on the next refresh.
 */
package com.elvatra.couplephotosuit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One grid cell for each drawable id, showing that drawable.
 */
public class StickerAdapter extends BaseAdapter {

    /**
     * Cell height in raw pixels, not density-independent units; the width fills the grid column.
     */
    private static int cellSize = 160;
    private Context context;
    private ArrayList<Integer> drawableIds;

    public StickerAdapter(Context context, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public Object getItem(int i) {
        return drawableIds.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, which is what FrameTest passes as the id when it clicks a
        // cell.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ImageView view = convertView == null ? new ImageView(context) : (ImageView) convertView;
        view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, cellSize));
        view.setImageResource(drawableIds.get(i));
        return view;
    }
}
