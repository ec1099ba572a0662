/*
 * Turns each CategoryData into one centred grid tile, with the name as its text and the image
 * resource drawn above it.
 */
package com.hh85.sos.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hh85.sos.data.CategoryData;

import java.util.ArrayList;

/** The home grid: each tile its name under its icon. */
public class MyGridAdapter extends ArrayAdapter<CategoryData> {
    public MyGridAdapter(Context context, ArrayList<CategoryData> list) {
        // This layout's root is itself a TextView, which is what lets getView cast the result of
        // super.getView.
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        CategoryData data = getItem(position);
        view.setGravity(Gravity.CENTER);
        view.setText(data.getName());
        // Only the top slot gets a drawable, and passing 0 for the other three clears them. imgID
        // must be a drawable resource id, or 0 for no icon.
        view.setCompoundDrawablesWithIntrinsicBounds(0, data.getImgID(), 0, 0);
        return view;
    }
}
