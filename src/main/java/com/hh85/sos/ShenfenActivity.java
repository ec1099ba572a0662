package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 身份证: it shows its title only. */
public class ShenfenActivity extends AppCompatActivity {
}
