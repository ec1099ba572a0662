/*
 * Home screen: a nine-cell grid opens the feature screens, three icons open the user, contact and
 * SOS actions, and a Baidu LocationClient supplies position fixes. On API 23 and above the
 * location client starts only after both location permissions are granted, through the request
 * code 11 callback; on older versions it starts at once. Every usable fix is saved as the shared
 * "lat" and "log" values that other screens send to the server. Tapping SOS sets the shangbao flag
 * and switches the client to a 5000 ms scan, so each later fix calls shangbao, which posts the
 * position with a rising start counter until a long press stops the client. Back shows a confirm
 * dialog instead of closing the screen.
 */
package com.hh85.sos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hh85.sos.adapter.MyGridAdapter;
import com.hh85.sos.data.CategoryData;
import com.hh85.sos.help.AppTools;
import com.hh85.sos.help.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends Activity implements View.OnClickListener,BDLocationListener{
    /**
     * Null until initLocation runs; openSOS reconfigures it, and the SOS long press and onDestroy
     * stop it.
     */
    public LocationClient locationClient;
    private ImageView sosBtn;
    private ImageView userinfo;
    private ImageView contacts;
    private Animation an;
    private RequestQueue mQueue;
    private AppTools tools;
    private ArrayList<CategoryData> datalist;

    /**
     * name and imgID are parallel arrays: entry i pairs name[i] with imgID[i], and grid position i
     * is matched by the switch in the item listener.
     */
    private String[] name = {"手机号码","附近WIFI","附近停车位","突发危险事件","天气预报","身份证","微信精选","附近违章高发","更多"};
    private int[] imgID = {R.drawable.phone,R.drawable.wifi,R.drawable.gps,R.drawable.msg,R.drawable.time,R.drawable.home,R.drawable.weixin,R.drawable.weizhang,R.drawable.more};

    /**
     * Set to 1 by openSOS; location fixes are uploaded only while it is 1.
     */
    private int shangbao=0;
    /**
     * Reset to 0 on each SOS tap and raised before each upload, so the first upload of a session
     * sends start=1, the next start=2, and so on.
     */
    private int startone=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.index_activity);
        mQueue = Volley.newRequestQueue(this);
        // Runtime location permission exists only from API 23; below that it is granted at
        // install, so the client starts directly.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int check1 = ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION);
            int check2 = ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
            // If either permission is missing, both are requested with code 11, and the client is
            // started later from onRequestPermissionsResult.
            if(check1 != PackageManager.PERMISSION_GRANTED || check2 != PackageManager.PERMISSION_GRANTED ){
                Log.i("TAG","还没有授权");
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},11);
            }else{
                Log.i("TAG","已经授权过了");
                initLocation();
            }
        }else{
            initLocation();
        }

        GridView gridView = findViewById(R.id.gridview);
        datalist = new ArrayList<CategoryData>();
        // Builds one CategoryData per name, nine in all, in the order the grid positions are
        // matched below.
        for(int i =0;i < name.length;i++){
            CategoryData categoryData = new CategoryData();
            categoryData.setName(name[i]);
            categoryData.setImgID(imgID[i]);
            datalist.add(categoryData);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shared intent is used only by cases 3 and 4; position 8, the last cell, has
                // no case and does nothing.
                Intent intent = new Intent();
                switch (position){
                    case 0:
                        startActivity(new Intent(IndexActivity.this.getBaseContext(),PhoneActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(IndexActivity.this.getBaseContext(),WifiActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(IndexActivity.this.getBaseContext(),ParkingActivity.class));
                        break;
                    case 3:
                        intent.setClass(IndexActivity.this.getBaseContext(),NewsActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(IndexActivity.this.getBaseContext(),WeatherActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        startActivity(new Intent(IndexActivity.this.getBaseContext(),ShenfenActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(IndexActivity.this.getBaseContext(),WeixinActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(IndexActivity.this.getBaseContext(),GaofaActivity.class));
                        break;
                    default:
                        break;
                }

            }
        });
        gridView.setAdapter(new MyGridAdapter(this,datalist));

        // initView creates tools, which onClick and onReceiveLocation both read.
        initView();

        // The version check runs each time this screen is created.
        UpdateManager up = new UpdateManager(this);
        up.checkVersionCode();

    }

    /**
     * Starts location only when request 11 comes back with every result granted; a denial leaves
     * locationClient null, which openSOS handles by calling initLocation itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 11){
            if(verifyPermissions(grantResults)){
                initLocation();
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Returns true only for a non-empty array with every entry granted; an empty array, as from a
     * cancelled request, returns false, and {GRANTED, DENIED} also returns false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        boolean result = false;
        if (grantResults.length >= 1) {
            result = true;
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Creates a new client in the bd09ll coordinate type, registers this activity for fixes and
     * starts it; openSOS later replaces these options.
     */
    public void initLocation() {
        this.locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        this.locationClient.setLocOption(option);
        this.locationClient.registerLocationListener(this);
        this.locationClient.start();
    }

    /**
     * Receives each fix from the Baidu client; coordinates are read before the type is checked.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        double lat = location.getLatitude();
        double log = location.getLongitude();
        // Every type except 62, the one the existing note says needs a user prompt, overwrites the
        // shared "lat" and "log" values that GaofaActivity and NewsActivity send as request
        // values.
        if(location.getLocType() != 62){
            this.tools.setSharedVal("lat",String.valueOf(lat));
            this.tools.setSharedVal("log",String.valueOf(log));

            // startone is raised before the call, so the value sent is at least 1.
            if(this.shangbao == 1){
                startone++;
                shangbao(lat,log);
            }
        }

        Log.i("TAG","定位码："+location.getLocType());
        // 61：GPS定位，161：网络定位，66：离线定位；167、63 不提示；62 时提示用户
        if(location.getLocType() == 61){
            Log.i("TAG","GPS定位结果:"+lat+"----"+log);
        }else if(location.getLocType() == 161){
            Log.i("TAG","网络定位结果:"+lat+"----"+log);
        }else if(location.getLocType() == 66){
            Log.i("TAG","离线定位结果:"+lat+"----"+log);
        }else if(location.getLocType() == 167){

        }else if(location.getLocType() == 63){

        }else if(location.getLocType() == 62){
            // Type 62 gets this toast and is not stored or uploaded.
            Toast.makeText(getBaseContext(),"无法获取您的位置信息 您是否禁止了",Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * All three icons require checkLogin; otherwise LoginActivity opens, whichever icon was
     * tapped.
     */
    @Override
    public void onClick(View v) {
        if(tools.checkLogin()){
            switch (v.getId()) {
                case R.id.user_info:
                    Intent userIntent = new Intent(this,UserActivity.class);
                    startActivity(userIntent);
                    break;
                case R.id.contacts:
                    Intent contactIntent = new Intent(this,ContactActivity.class);
                    startActivity(contactIntent);
                    break;
                case R.id.sos:
                    // Restarts the counter so the session's first upload sends start=1.
                    this.startone=0;
                    openSOS();
                default:
                    break;
            }

        }else{
            startActivity(new Intent(this.getBaseContext(),LoginActivity.class));
        }
    }

    /**
     * tools is created here, after onCreate has already started location, and before any icon can
     * be tapped.
     */
    private void initView() {
        tools = new AppTools(this);

        userinfo = findViewById(R.id.user_info);
        userinfo.setOnClickListener(this);
        contacts = findViewById(R.id.contacts);
        contacts.setOnClickListener(this);
        sosBtn = findViewById(R.id.sos);
        sosBtn.setOnClickListener(this);
        // The long press stops the client, so no further fixes or uploads arrive, and stops the
        // rotation; returning true consumes the press, so onClick does not also fire.
        sosBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(locationClient != null) locationClient.stop();
                sosBtn.clearAnimation();
                Toast.makeText(getBaseContext(),"结束上报",Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
    /** 上报当前位置
     *
     */
    private void shangbao(double lat,double log){
        // Posts lat, log, uid, auth and start to apiURL + "/api/shangbao"; a status of 1 is only
        // logged, and both parse and network errors are dropped.
        Log.i("TAG","上报start"+startone);
        String url = App.apiURL+"/api/shangbao";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            if(status == 1){
                                Log.i("TAG","上报成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            // lat and log come from the method arguments, while start is read from the field when
            // Volley builds the body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("lat", String.valueOf(lat));
                map.put("log", String.valueOf(log));
                map.put("uid", tools.getSharedVal("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                map.put("start",""+startone);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
    /**
     * Turns on SOS mode: GPS on, bd09ll coordinates, ignore-kill-process and a 5000 ms scan span,
     * so a fix, and with it an upload, arrives about every five seconds.
     */
    private void openSOS(){
        this.shangbao = 1;
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIgnoreKillProcess(true);
        option.setScanSpan(5000);
        // If permission was never granted through the callback, initLocation creates the client
        // here, and its options are then replaced by the SOS ones.
        if(this.locationClient == null) initLocation();
        this.locationClient.setLocOption(option);
        this.locationClient.start();
        // Spins the button about its own centre, 0 to 360 degrees every 4000 ms, linear and
        // endless, until clearAnimation in the long-press handler.
        an = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        an.setInterpolator(new LinearInterpolator());
        an.setRepeatCount(Animation.INFINITE);
        an.setFillAfter(true);
        an.setDuration(4000);
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {/** 动画开始 */}
            @Override
            public void onAnimationRepeat(Animation animation) {/** 动画重复 */}
            @Override
            public void onAnimationEnd(Animation animation) { /*动画结束  */}
        });
        sosBtn.startAnimation(an);
        Toast.makeText(getBaseContext(),"持续定位上报中 长按SOS按钮停止",Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops the client so no location callbacks reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if(locationClient != null) locationClient.stop();
        super.onDestroy();
    }

    /**
     * Back returns false without calling super, so the screen is not closed and the exit dialog
     * decides; menu and home return false as well, and other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                result = false;
                dialog();
                break;
            case KeyEvent.KEYCODE_MENU:
                result = false;
                break;
            case KeyEvent.KEYCODE_HOME:
                result = false;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * Confirm dismisses the dialog and finishes the activity; cancel only dismisses it.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IndexActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
