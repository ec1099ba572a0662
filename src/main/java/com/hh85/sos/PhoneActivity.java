package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 手机号码: it shows its title only. */
public class PhoneActivity extends AppCompatActivity {
}
