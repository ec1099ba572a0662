/*
 * Screen showing a paged list of news items near the user, with pull-to-refresh and load-more.
 * initView creates the queue, AppTools, list, adapter and refresh listeners, then onCreate loads
 * page 1. A pull resets page to 1 and clears the list before reloading, and load-more raises page
 * and fetches again after a 500 ms delay. loadDatas posts lat, log and page to apiURL +
 * "/api/news" and appends each item to arrayList; both reply paths end by clearing the refresh
 * spinner when page is 1, or the load-more state otherwise.
 */
package com.hh85.sos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.hh85.sos.adapter.MyListAdapter;
import com.hh85.sos.data.MyListData;
import com.hh85.sos.help.AppTools;
import com.hh85.sos.view.MyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity {
    private RequestQueue mQueue;
    private ArrayList<MyListData> arrayList;
    private MyListAdapter myListAdapter;
    /**
     * Supplies both the pull-to-refresh callback and the load-more callback, and its refreshing
     * and loading states are cleared after each reply.
     */
    private MyRefreshLayout myRefreshLayout;
    private AppTools tools;

    private ListView listView=null;
    /**
     * 1 on create and on each pull, plus one per load-more; it picks which indicator to clear and
     * which empty-result toast shows.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_news);
        // Forces page back to 1 for this instance before the first load.
        page = 1;
        initView();

        loadDatas();
    }

    /**
     * The queue and tools are created here, so initView must run before loadDatas, whose getParams
     * reads through tools.
     */
    private void initView() {
        mQueue = Volley.newRequestQueue(getBaseContext());
        tools = new AppTools(this);

        myRefreshLayout = findViewById(R.id.swipe_layout);
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The list is cleared and the adapter notified before the request, so old rows vanish
            // at once and the page-1 reply fills the list afresh.
            @Override
            public void onRefresh() {
                page = 1;
                arrayList.clear();
                myListAdapter.notifyDataSetChanged();
                loadDatas();
            }
        });
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            // After 500 ms page rises by one and the next page is requested; the raise happens on
            // every load-more, whatever the previous reply was.
            @Override
            public void onLoad() {
                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadDatas();
                    }
                },500);
            }
        });

        // The list is created after the listeners are registered, which is fine because they only
        // touch it when they fire, after initView returns.
        arrayList = new ArrayList<MyListData>();
        myListAdapter = new MyListAdapter(this, arrayList);
        listView = findViewById(R.id.listview);
        listView.setAdapter(myListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Passes the tapped item's title, content and distance to ViewNewActivity, indexing
            // arrayList by row position.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsActivity.this,ViewNewActivity.class);
                intent.putExtra("title",arrayList.get(position).getTitle());
                intent.putExtra("content",arrayList.get(position).getContent());
                intent.putExtra("address",arrayList.get(position).getDistance());
                startActivity(intent);
            }
        });

        LinearLayout backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    /**
     * The request goes through Volley, and its reply reaches the listener on the main thread,
     * where the list and adapter are updated.
     */
    private void loadDatas() {
        Log.i("TAG", "PAGE:"+page);
        String url = App.apiURL+"/api/news";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            // A status of 1 appends this page's items to whatever is already
                            // listed, so load-more grows the list and a refresh starts from the
                            // cleared one.
                            if(status == 1){
                                JSONArray list = jsonObject.getJSONArray("result");

                                // Each element must carry id, title, info, distance and content as
                                // strings; a missing key throws and ends the loop with earlier
                                // items kept but not yet shown.
                                for (int i = 0;i < list.length() ; i ++  ) {
                                    MyListData myListData=new MyListData();
                                    JSONObject info = list.getJSONObject(i);
                                    myListData.setId(info.getString("id"));
                                    myListData.setTitle(info.getString("title"));
                                    myListData.setAddress(info.getString("info"));
                                    myListData.setDistance(info.getString("distance"));
                                    myListData.setContent(info.getString("content"));

                                    arrayList.add(myListData);
                                }
                                myListAdapter.notifyDataSetChanged();
                            }else{
                                // On page 1 an empty reply means there are no items; on later
                                // pages it means every item is already shown.
                                if(page==1){
                                    Toast.makeText(NewsActivity.this.getBaseContext(), "没有相关帖子", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(NewsActivity.this.getBaseContext(), "已经加载完了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the indicator is cleared even after a JSON
                        // error; on the first load page is also 1, so only the refresh state is
                        // touched.
                        if(page == 1){
                            myRefreshLayout.setRefreshing(false);
                        }else{
                            myRefreshLayout.setLoading(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The failure path clears the same indicator as a reply would, so the spinner or
                // loading state never stays on after a network error.
                if(page == 1){
                    myRefreshLayout.setRefreshing(false);
                }else{
                    myRefreshLayout.setLoading(false);
                }
                Toast.makeText(NewsActivity.this.getBaseContext(), "请求网络出错", Toast.LENGTH_SHORT).show();
            }
        }) {
            // page and the shared coordinates are read when Volley builds the body, so a page
            // change made before sending is what gets posted.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("lat", tools.getSharedVal("lat"));
                map.put("log", tools.getSharedVal("log"));
                map.put("page", ""+page);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

}
