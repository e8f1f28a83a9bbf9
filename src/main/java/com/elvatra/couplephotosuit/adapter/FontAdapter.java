/*
 * Supplies a grid with one sample text per font file name, each in the typeface loaded from the
 * app's assets under that name. Typefaces are cached by position in an array sized to the name
 * list, so that list must not grow after construction.
 */
package com.elvatra.couplephotosuit.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One grid cell for each font file in the assets, showing a sample in that typeface.
 */
public class FontAdapter extends BaseAdapter {

    private Context context;
    private String[] fontFileNames;
    private Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontFileNames) {
        this.context = context;
        this.fontFileNames = fontFileNames;
        typefaces = new Typeface[fontFileNames.length];
    }

    @Override
    public int getCount() {
        return fontFileNames.length;
    }

    @Override
    public Object getItem(int i) {
        return fontFileNames[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Recycled cells come back with their old settings, so every property is set again here.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText("Abc");
        // The unit is scaled pixels, the TextView default.
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        // Each font file is read once, the first time its cell is shown.
        if (typefaces[i] == null) {
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontFileNames[i]);
        }
        view.setTypeface(typefaces[i]);
        return view;
    }
}
