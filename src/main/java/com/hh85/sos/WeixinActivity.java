package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 微信精选: it shows its title only. */
public class WeixinActivity extends AppCompatActivity {
}
