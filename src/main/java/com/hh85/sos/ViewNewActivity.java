/*
 * Shows one event as a single padded TextView built from the title, address and content extras:
 * title, address, a blank line, then content. A missing extra prints as the text null.
 */
package com.hh85.sos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** An event of NewsActivity's list: the title, address and content that it passes. */
public class ViewNewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setText(intent.getStringExtra("title") + "\n" + intent.getStringExtra("address")
                + "\n\n" + intent.getStringExtra("content"));
        setContentView(text);
    }
}
