/*
 * Screen that fetches one page of gaofa entries from the server and lists them, opening a detail
 * screen when a row is tapped. onCreate creates the request queue and AppTools, builds the list
 * and adapter in initView, then calls loadDatas once. loadDatas posts the page number and the
 * shared "log" and "lat" values, which IndexActivity stores on each location fix, and appends each
 * returned entry to arrayList before refreshing the adapter. The row-click handler reads the same
 * arrayList by position, so list order and row order stay in step.
 */
package com.hh85.sos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.sos.adapter.GaofaAdapter;
import com.hh85.sos.data.GaofaData;
import com.hh85.sos.help.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaofaActivity extends AppCompatActivity implements View.OnClickListener {
    private RequestQueue mQueue;
    /**
     * Created in initView and given to the adapter; the response listener appends to it and the
     * click handler indexes it by row position.
     */
    private ArrayList<GaofaData> arrayList;
    private GaofaAdapter gaofaAdapter;

    /**
     * Sent as the "page" request value and used to pick which toast shows when the server returns
     * a status other than 1; it starts at 1.
     */
    private int page = 1;
    private ListView listView=null;
    private AppTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both translucent flags are added before setContentView so the layout is inflated under
        // see-through status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_gaofa);
        mQueue = Volley.newRequestQueue(getBaseContext());
        // AppTools must exist before loadDatas, because the request's getParams reads the shared
        // "log" and "lat" values through it.
        tools = new AppTools(this);

        // initView runs first because it creates arrayList and the adapter that the response
        // listener appends to and notifies.
        initView();
        loadDatas();
    }

    private void initView() {
        LinearLayout backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(this);


        arrayList = new ArrayList<GaofaData>();
        gaofaAdapter = new GaofaAdapter(this, arrayList);
        listView = findViewById(R.id.listview);
        listView.setAdapter(gaofaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The tapped position indexes arrayList directly, and six of the entry's fields go to
            // ViewGaofaActivity as extras keyed title, detail, address, juli, level and num.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GaofaActivity.this,ViewGaofaActivity.class);
                intent.putExtra("title",arrayList.get(position).getTitle());
                intent.putExtra("detail",arrayList.get(position).getDetail());
                intent.putExtra("address",arrayList.get(position).getAddress());
                intent.putExtra("juli",arrayList.get(position).getJuli());
                intent.putExtra("level",arrayList.get(position).getLevel());
                intent.putExtra("num",arrayList.get(position).getNum());
                startActivity(intent);
            }
        });

    }

    /**
     * Only the back container is registered with this listener; any other id falls to the empty
     * default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Posts to apiURL + "/api/gaofa" and fills the list from the JSON reply; the reply is handled
     * on the main thread by Volley, so touching the adapter there is allowed.
     */
    private void loadDatas() {
        String url = App.apiURL+"/api/gaofa";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The reply must be a JSON object with an integer "status"; if that
                            // key is missing, getInt throws, the catch below only prints the
                            // trace, and no rows or toast appear.
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            if(status == 1){
                                JSONArray list = jsonObject.getJSONArray("result");

                                // Each element needs title, detail, juli, address, num and level;
                                // a missing key throws mid-loop, leaving the entries already added
                                // in arrayList without the notifyDataSetChanged call.
                                for (int i = 0;i < list.length() ; i ++  ) {
                                    GaofaData gaofaData=new GaofaData();
                                    JSONObject info = list.getJSONObject(i);
                                    gaofaData.setTitle(info.getString("title"));
                                    gaofaData.setDetail(info.getString("detail"));
                                    gaofaData.setJuli(info.getString("juli"));
                                    gaofaData.setAddress(info.getString("address"));
                                    // num is read as an int and stored as text, so a value of 3 is
                                    // stored as "3".
                                    gaofaData.setNum(""+info.getInt("num"));
                                    gaofaData.setLevel(info.getString("level"));

                                    arrayList.add(gaofaData);
                                }
                                gaofaAdapter.notifyDataSetChanged();
                            }else{
                                // With page at 1 the empty result means nothing exists at all; any
                                // higher page means earlier pages were already shown.
                                if(page==1){
                                    Toast.makeText(GaofaActivity.this.getBaseContext(), "没有相关帖子", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(GaofaActivity.this.getBaseContext(), "已经加载完了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure only a toast appears, and arrayList stays as it was.
                Toast.makeText(GaofaActivity.this.getBaseContext(), "请求网络出错", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls getParams when it builds the POST body, so page and the shared
            // coordinates are read at send time, not when loadDatas runs.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("page", ""+page);
                map.put("log", tools.getSharedVal("log"));
                map.put("lat", tools.getSharedVal("lat"));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }


}
