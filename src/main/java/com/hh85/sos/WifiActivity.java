package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 附近WIFI: it shows its title only. */
public class WifiActivity extends AppCompatActivity {
}
