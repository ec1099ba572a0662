/*
 * Fills the platform's two-line list row for each MyListData, with the title on top and the
 * address and distance, two spaces apart, beneath.
 */
package com.hh85.sos.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hh85.sos.data.MyListData;

import java.util.ArrayList;

/** Each event: its title, and under it its address and distance. */
public class MyListAdapter extends ArrayAdapter<MyListData> {
    public MyListAdapter(Context context, ArrayList<MyListData> list) {
        // Naming text1 lets ArrayAdapter bind its default toString text there. getView replaces
        // that text with the title.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Both TextViews are refilled on each call because super.getView may hand back a recycled
        // row that still shows another event.
        MyListData data = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(data.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(data.getAddress() + "  " + data.getDistance());
        return view;
    }
}
