package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 附近停车位: it shows its title only. */
public class ParkingActivity extends AppCompatActivity {
}
