/*
 * Logs the user in from the mobile and password fields. An empty field gets a toast and no
 * request. Otherwise both are posted as form parameters to App.apiURL + "/api/login" through the
 * Volley queue made in onCreate. A reply with status 1 stores result.uid and result.auth through
 * AppTools, which are the two values its checkLogin tests, and then closes the screen. Any other
 * status shows the server's msg, while network errors and unparsable replies leave the screen
 * open.
 */
package com.hh85.sos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.sos.help.AppTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Made once in onCreate and reused for every login click on this screen.
     */
    private RequestQueue mQueue;
    private AppTools tools;
    private EditText mobileText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mQueue = Volley.newRequestQueue(getBaseContext());
        tools = new AppTools(this);
        mobileText = findViewById(R.id.mobile);
        passwordText = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the mobile number is trimmed. The password is sent exactly as typed, so a password
        // of spaces alone passes the empty check.
        final String mobile = mobileText.getText().toString().trim();
        final String password = passwordText.getText().toString();
        if (mobile.isEmpty() || password.isEmpty()) {
            Toast.makeText(getBaseContext(), "请输入手机号码和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = App.apiURL + "/api/login";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing or non-numeric status throws JSONException, which the
                            // catch only logs, so the user sees no toast and the screen stays
                            // open.
                            if (jsonObject.getInt("status") == 1) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                // uid is written before auth is read, so a result without auth
                                // still leaves the new uid stored, and finish is never reached.
                                tools.setSharedVal("uid", result.getString("uid"));
                                tools.setSharedVal("auth", result.getString("auth"));
                                finish();
                            } else {
                                Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getBaseContext(), "请求网络出错", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley asks for these when it builds the POST body and form-encodes them. The
                // final locals from onClick are captured here.
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", mobile);
                map.put("password", password);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
