/*
 * Fills the platform's two-line list row for each GaofaData. text1 gets the title, and text2 gets
 * the address and juli joined by two spaces.
 */
package com.hh85.sos.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hh85.sos.data.GaofaData;

import java.util.ArrayList;

/** Each hot spot: its title, and under it its address and juli. */
public class GaofaAdapter extends ArrayAdapter<GaofaData> {
    public GaofaAdapter(Context context, ArrayList<GaofaData> list) {
        // The text1 id tells ArrayAdapter which TextView of the two-line layout to fill with the
        // item's toString. getView then overwrites that text.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates a row or reuses convertView, so both lines are set again on every
        // call. Recycled rows would otherwise keep an earlier item's text.
        View view = super.getView(position, convertView, parent);
        GaofaData data = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(data.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(data.getAddress() + "  " + data.getJuli());
        return view;
    }
}
