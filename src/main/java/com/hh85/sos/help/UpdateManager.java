/*
 * Checks for a newer build. checkVersionCode posts to App.apiURL + "/api/version" on a new Volley
 * queue and compares the reply's result.version with this package's versionCode. Only a strictly
 * greater server version opens a dialog. Its positive button opens result.url in an ACTION_VIEW
 * intent, and its negative button only closes it. Request errors, malformed JSON and a missing
 * package name all end without any message.
 */
package com.hh85.sos.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.sos.App;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the server for the newest version and offers its download when it is newer than this app's versionCode. */
public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkVersionCode() {
        String url = App.apiURL + "/api/version";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject result = new JSONObject(s).getJSONObject("result");
                            int versionCode = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0).versionCode;
                            // For example, server version 2 against installed 1 shows the dialog,
                            // and 1 against 1 does not. HomeTest relies on both cases.
                            if (result.getInt("version") > versionCode) {
                                showDialog(result.getString("url"));
                            }
                        } catch (JSONException | PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Each check builds its own request queue instead of sharing one.
        Volley.newRequestQueue(context).add(stringRequest);
    }

    private void showDialog(final String url) {
        // The dialog is built on the constructor's context, so that context must be an Activity
        // that is still showing when the reply arrives, or show fails.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新");
        builder.setMessage("发现新版本，是否下载?");
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The url from the reply is parsed as given and started from the stored context.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        builder.setNegativeButton("以后再说", null);
        builder.create().show();
    }
}
