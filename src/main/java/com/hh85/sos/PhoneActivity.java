package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 手机号码: named, with no content, in the first commit; it shows its title only. */
public class PhoneActivity extends AppCompatActivity {
}
