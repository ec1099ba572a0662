package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 联系人: it shows its title only. */
public class ContactActivity extends AppCompatActivity {
}
