/*
 * Wraps the private preference file "sos" for string values read across screens. checkLogin counts
 * the user as logged in only when both uid and auth are non-empty.
 */
package com.hh85.sos.help;

import android.content.Context;
import android.content.SharedPreferences;

/** The values the app keeps between screens and starts: lat, log, uid, auth. */
public class AppTools {
    private final SharedPreferences preferences;

    public AppTools(Context context) {
        preferences = context.getSharedPreferences("sos", Context.MODE_PRIVATE);
    }

    public String getSharedVal(String key) {
        // A key that was never set reads as an empty string, never null.
        return preferences.getString(key, "");
    }

    public void setSharedVal(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean checkLogin() {
        return !getSharedVal("uid").isEmpty() && !getSharedVal("auth").isEmpty();
    }
}
