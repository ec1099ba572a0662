package com.hh85.sos;

import android.support.v7.app.AppCompatActivity;

/** 天气预报: it shows its title only. */
public class WeatherActivity extends AppCompatActivity {
}
