package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 我的: it shows its title only. */
public class UserActivity extends AppCompatActivity {
}
