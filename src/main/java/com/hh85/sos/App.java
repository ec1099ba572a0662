/*
 * Application subclass that holds the API base URL and image key as static constants, and adds
 * nothing to startup.
 */
package com.hh85.sos;

import android.app.Application;

public class App extends Application {
    public static final String apiURL=  "http://api.example";
    public static final String imgKey = "YOUR_IMG_KEY";

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
