package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 微信精选: named, with no content, in the first commit; it shows its title only. */
public class WeixinActivity extends AppCompatActivity {
}
