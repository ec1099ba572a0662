package com.hh85.sos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** A hot spot of GaofaActivity's list: the title, address, juli, level, num and detail that it passes. */
public class ViewGaofaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setText(intent.getStringExtra("title") + "\n" + intent.getStringExtra("address") + "  " + intent.getStringExtra("juli")
                + "\n等级: " + intent.getStringExtra("level") + "  次数: " + intent.getStringExtra("num")
                + "\n\n" + intent.getStringExtra("detail"));
        setContentView(text);
    }
}
