/*
 * Reads and changes the WiFi name and password of a router-style device over its web interface,
 * then shows the results on this screen. Each HTTP call runs on its own worker thread and reports
 * back through mHandler, which then starts the next step on the UI thread. The chain is: first
 * page, then an optional login, then the security page that fills the two input fields; the change
 * requests are sent later, from button clicks. One shared HttpClient keeps the cookies across the
 * chain, so getCookie must run after the first page loads, before sessionId is used as the token.
 * The fields result, isLogined and wifiInfos are written only on the UI thread.
 */
package com.wellanex.howard.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.jsonparse.ParseMifiUtil;
import com.wellanex.howard.utils.ToastUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Screen that loads the device's current SSID and passphrase and sends changes to them; the chain
 * starts from initWidget and restarts after the user returns from the system WiFi settings.
 */
public class AlterWifiPassActivity extends BaseActivity {

    private static final String TAG = AlterWifiPassActivity.class.getSimpleName();
    private TextView center_title_tv;
    private ImageView image_back;

    /**
     * Single client shared by every request thread; its cookie store carries the device session
     * from one request to the next, so it must not be replaced while the chain is running.
     */
    private HttpClient httpClient;
    /**
     * Body of the last HTML page (first page or login response) that isLoginMifi parses.
     */
    private String result;
    /**
     * Gates both modify requests; set true only once a parsed page shows the logged-in navigation,
     * and set back to false after a change succeeds or the user returns from WiFi settings.
     */
    private boolean isLogined = false;
    /**
     * Taken from the cookies by getCookie and sent as the token query parameter on the login and
     * config requests; it stays null until the first page has loaded.
     */
    private String sessionId;
    /**
     * Holds the values last read from the device, used to reject input that matches them.
     */
    private String[] wifiInfos; //WiFi的名称和密码

    /**
     * Message codes that worker threads post to mHandler; each request has one failure and one
     * success code.
     */
    private static final int NETWORK_DISCONNECT = 0;
    private static final int REQUEST_FIRST_FAIL = 1;
    private static final int REQUEST_FIRST_SUCCESS = 2;
    private static final int REQUEST_LOGIN_FAIL = 3;
    private static final int REQUEST_LOGIN_SUCCESS = 4;
    private static final int REQUEST_WIFIINFOS_FAIL = 5;
    private static final int REQUEST_WIFIINFOS_SUCCESS = 6;
    private static final int MODIFY_PASS_FAIL = 7;
    private static final int MODIFY_PASS_SUCCESS = 8;
    private static final int MODIFY_SSID_FAIL = 9;
    private static final int MODIFY_SSID_SUCCESS = 10;
    private TextView tv_connect_wifi;
    private TextView tv_modify_wifiname;
    private TextView tv_modify_wifipass;
    private EditText et_wifiname, et_wifipass;


    /**
     * Built during activity construction, so it is bound to the main looper and every case runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_DISCONNECT://网络中断
                    ToastUtil.showToast(AlterWifiPassActivity.this, "请连接设备WiFi网络");
                    break;

                case REQUEST_FIRST_FAIL://请求出错
                    ToastUtil.showToast(AlterWifiPassActivity.this, "请连接设备WiFi网络");
                    break;

                case REQUEST_FIRST_SUCCESS://请求获取第一页信息成功
                    // Storing the page in the field lets checkMifiLoginState and isLoginMifi read
                    // it without any arguments.
                    result = (String) msg.obj;
                    checkMifiLoginState();
                    break;

                case REQUEST_LOGIN_FAIL://请求登录失败
                    ToastUtil.showToast(AlterWifiPassActivity.this, "请连接设备WiFi网络");
                    break;

                case REQUEST_LOGIN_SUCCESS://请求登录成功
                    // An HTTP 200 from the login form does not prove a session exists, so the
                    // redirected page is checked the same way as the first page.
                    result = (String) msg.obj;
                    if (isLoginMifi()) {//密码错误时同样跳转回首页，仍未登录
                        isLogined = true;
                        lookWifiNameAndPass();
                    } else {
                        ToastUtil.showToast(AlterWifiPassActivity.this, "设备登录失败");
                    }
                    break;

                case REQUEST_WIFIINFOS_FAIL://请求查看WiFi密码失败
                    ToastUtil.showToast(AlterWifiPassActivity.this, "请求查看WIFI密码失败");
                    break;

                case REQUEST_WIFIINFOS_SUCCESS://请求查看WiFi信息成功
                    String msgJsonInput_wifi = (String) msg.obj;
                    // The code treats index 0 as the SSID and index 1 as the passphrase; with
                    // fewer than two entries nothing is shown.
                    wifiInfos = ParseMifiUtil.parseWifiInfo(msgJsonInput_wifi);
                    if (wifiInfos != null && wifiInfos.length >= 2) {
                        et_wifiname.setText(wifiInfos[0]);
                        et_wifipass.setText(wifiInfos[1]);
                    } else {
                        ToastUtil.showToast(AlterWifiPassActivity.this, "解析WiFi名称或密码失败");
                    }

                    break;

                case MODIFY_PASS_FAIL://请求修改WiFi密码失败
                    ToastUtil.showToast(AlterWifiPassActivity.this, "请求修改WiFi密码失败");
                    break;

                case MODIFY_PASS_SUCCESS://请求修改WiFi密码成功
                    // obj is the value of the JSON "success" field, which is false when the field
                    // is missing.
                    Boolean isModified_pass = (Boolean) msg.obj;
                    if (isModified_pass) {
                        // Clearing the flag blocks further edits until the chain runs again, for
                        // example after returning from the WiFi settings screen.
                        isLogined = false;
                        ToastUtil.showToast(AlterWifiPassActivity.this, "修改WiFi密码成功");
                    } else {
                        ToastUtil.showToast(AlterWifiPassActivity.this, "修改WiFi密码失败");
                    }
                    break;

                case MODIFY_SSID_FAIL://请求修改WiFi名称失败
                    ToastUtil.showToast(AlterWifiPassActivity.this, "请求修改WiFi名称失败");
                    break;

                case MODIFY_SSID_SUCCESS://请求修改WiFi名称成功
                    Boolean isModified_ssid = (Boolean) msg.obj;
                    if (isModified_ssid) {
                        isLogined = false;
                        ToastUtil.showToast(AlterWifiPassActivity.this, "修改WiFi名称成功");
                    } else {
                        ToastUtil.showToast(AlterWifiPassActivity.this, "修改WiFi名称失败");
                    }
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.device_alter_wifi_pass_activity);

    }

    @Override
    public void initData() {
        // Timeouts keep a worker thread from hanging when the phone is not on the device's
        // network; the failure then reaches the handler as a failure code.
        httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter
                (CoreConnectionPNames.CONNECTION_TIMEOUT, 7000);//设置连接超时时间为7秒
        httpClient.getParams().setParameter
                (CoreConnectionPNames.SO_TIMEOUT, 8000);//设置读取数据超时时间为8秒
    }

    @Override
    public void initWidget() {

        super.initWidget();
        initView();
        // Starts the load chain as soon as the views exist, because the handler writes into
        // et_wifiname and et_wifipass.
        requestMifiFirstPage();
    }

    //初始化View
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);

        et_wifiname = (EditText) findViewById(R.id.et_wifiname);
        et_wifipass = (EditText) findViewById(R.id.et_wifipass);
        tv_modify_wifiname = (TextView) findViewById(R.id.tv_modify_wifiname);
        tv_modify_wifipass = (TextView) findViewById(R.id.tv_modify_wifipass);
        tv_connect_wifi = (TextView) findViewById(R.id.tv_connect_wifi);

        // Clicks are routed through BaseActivity to widgetClick below.
        image_back.setOnClickListener(this);
        tv_modify_wifiname.setOnClickListener(this);
        tv_modify_wifipass.setOnClickListener(this);
        tv_connect_wifi.setOnClickListener(this);

        center_title_tv.setText("修改WiFi密码");
    }


    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.image_back://返回
                this.finish();
                break;

            case R.id.tv_modify_wifiname://更改名称
                checkInputSSID();
                break;
            case R.id.tv_modify_wifipass://更改密码
                checkInputPass();
                break;
            case R.id.tv_connect_wifi://去连接WiFi
                // Request code 101 is the one onActivityResult waits for to restart the chain.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is RESULT_CANCELED, which this code treats as the user coming back
        // from settings, possibly on another network.
        if (requestCode == 101 && resultCode == 0) {
            isLogined = false;
            // Closing all idle connections (0 ms idle age) stops a connection opened on the old
            // network from being reused for the new first-page request.
            httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
            requestMifiFirstPage();
        }
    }

    private static final boolean ISINPUT = false;

    //检查修改的名称
    private void checkInputSSID() {
        // Checks run in order: empty input, unchanged from the loaded SSID, shorter than 8
        // characters, then login state; the first check that fails shows its toast and returns.
        String input_new_name = et_wifiname.getText().toString().trim();
        if (TextUtils.isEmpty(input_new_name)) {
            ToastUtil.showToast(AlterWifiPassActivity.this, "请输入新名称");
            return;
        }
        // The comparison only happens once wifiInfos has loaded, so before that any non-empty name
        // of at least 8 characters passes this check.
        if (wifiInfos != null && wifiInfos.length >= 2 && wifiInfos[0].equals(input_new_name)) {
            ToastUtil.showToast(AlterWifiPassActivity.this, "请输入新名称");
            return;
        }

        // Length is counted after trimming; for example " HomeNet " becomes "HomeNet" (7
        // characters) and is rejected.
        if (input_new_name.length() < 8) {
            ToastUtil.showToast(AlterWifiPassActivity.this, "名称长度最少8位");
            return;
        }
        if (isLogined) {
            modifyWifiSSID(input_new_name);
        } else {
            ToastUtil.showToast(AlterWifiPassActivity.this, "请连接设备WiFi网络");
        }

    }

    //检查修改的密码
    private void checkInputPass() {

        // Same order of checks as checkInputSSID, compared against index 1 of wifiInfos.
        String input_new_pass = et_wifipass.getText().toString().trim();
        if (TextUtils.isEmpty(input_new_pass)) {
            ToastUtil.showToast(AlterWifiPassActivity.this, "请输入新密码");
            return;
        }
        if (wifiInfos != null && wifiInfos.length >= 2 && wifiInfos[1].equals(input_new_pass)) {
            ToastUtil.showToast(AlterWifiPassActivity.this, "请输入新密码");
            return;
        }

        if (input_new_pass.length() < 8) {
            ToastUtil.showToast(AlterWifiPassActivity.this, "密码长度最少8位");
            return;
        }
        if (isLogined) {
            modifyWifiPass(input_new_pass);
        } else {
            ToastUtil.showToast(AlterWifiPassActivity.this, "请连接设备WiFi网络");
        }
    }

    //请求第一页
    private void requestMifiFirstPage() {
        new Thread() {
            @Override
            public void run() {
                HttpGet getRequest = null;
                // Loading this page lets the device set its session cookie in the client's cookie
                // store; getCookie reads it right after.
                String url = Constant.MIFI_HOST + "/index.html";
                try {
                    getRequest = new HttpGet(url);
                    HttpResponse response = httpClient.execute(getRequest);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//服务器响应成功
                        // Runs on the worker thread before the success message is posted, so
                        // sessionId is set before the handler can start loginMifi.
                        getCookie(httpClient);
                        String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        logcat(result);
                        Message msg = mHandler.obtainMessage();
                        msg.what = REQUEST_FIRST_SUCCESS;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(REQUEST_FIRST_FAIL);
                        Log.e(TAG, "请连接设备WiFi网络");
                    }
                } catch (Exception e) {
                    // The catch takes any Exception, so a failure inside getCookie (for example a
                    // cookie string with no "-") is also reported as a network error.
                    mHandler.sendEmptyMessage(NETWORK_DISCONNECT);
                    Log.e(TAG, "Http请求异常，请连接设备WiFi网络");
                } finally {
                    // Aborting releases the connection held by the request, so the shared client
                    // is free to run the next request in the chain.
                    if (getRequest != null) {
                        getRequest.abort();
                    }
                }
            }
        }.start();
    }

    //查看首页，检查是否已登录
    private void checkMifiLoginState() {
        // Not logged in leads to loginMifi; already logged in skips straight to reading the WiFi
        // values.
        if (!isLoginMifi()) {
            isLogined = false;
            loginMifi();
        } else {//已经登录了
            isLogined = true;
            lookWifiNameAndPass();
        }
    }

    //登录设备
    public void loginMifi() {
        new Thread() {
            @Override
            public void run() {

                HttpGet getRequest = null;
                // Submits the login form with the session token; the device redirects to the index
                // page on both success and error, so the outcome is judged from the returned HTML.
                String url = Constant.MIFI_HOST + "/Forms/config?token=" + sessionId + "&session.password=admin&ok_redirect=/index.html&err_redirect=/index.html";
                try {
                    getRequest = new HttpGet(url);
                    HttpResponse response = httpClient.execute(getRequest);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//服务器响应成功
                        String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        logcat(result);
                        mHandler.sendMessage(mHandler.obtainMessage(REQUEST_LOGIN_SUCCESS, result));
                    } else {
                        mHandler.sendEmptyMessage(REQUEST_LOGIN_FAIL);
                        Log.e(TAG, "设备登录失败");
                    }
                } catch (IOException | IllegalStateException e) {
                    mHandler.sendEmptyMessage(REQUEST_LOGIN_FAIL);
                    Log.e(TAG, "设备登录异常");
                } finally {
                    if (getRequest != null) {
                        getRequest.abort();
                    }
                }
            }
        }.start();
    }

    //查看WiFi名称和密码, http://192.168.1.1/security.html
    public void lookWifiNameAndPass() {
        new Thread() {
            @Override
            public void run() {

                HttpGet getRequest = null;
                // Only reached after isLoginMifi returned true, since the page is read with the
                // same session cookies.
                String url = Constant.MIFI_HOST + "/security.html";
                try {
                    getRequest = new HttpGet(url);
                    HttpResponse response = httpClient.execute(getRequest);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//服务器响应成功
                        String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        logcat(result);
                        Message msg = mHandler.obtainMessage();
                        msg.what = REQUEST_WIFIINFOS_SUCCESS;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(REQUEST_WIFIINFOS_FAIL);
                        Log.e(TAG, "请求查看WiFi名称和密码失败");
                    }
                } catch (IOException | IllegalStateException e) {
                    mHandler.sendEmptyMessage(REQUEST_WIFIINFOS_FAIL);
                    Log.e(TAG, "请求查看WiFi名称和密码异常");
                } finally {
                    if (getRequest != null) {
                        getRequest.abort();
                    }
                }
            }
        }.start();
    }

    //修改WiFi密码
    public void modifyWifiPass(final String newPass) {
        new Thread() {
            @Override
            public void run() {
                HttpGet getRequest = null;
                // Uri.encode percent-encodes the new passphrase, so characters such as '&', '=' or
                // a space cannot split the query into extra parameters.
                String url = Constant.MIFI_HOST + "/Forms/config?wifi.passPhrase=" + Uri.encode(newPass) +
                        "&general.setupCompleted=true&router.forceSetup=false" +
                        "&ok_redirect=/success.json&err_redirect=/error.json" +
                        "&token=" + sessionId + "&wifi.restart=Restart";
                try {
                    getRequest = new HttpGet(url);
                    HttpResponse response = httpClient.execute(getRequest);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//服务器响应成功
                        String modifyPass_result = EntityUtils.toString(response.getEntity(), "utf-8");
                        Log.d(TAG, "modifyPass_result=" + modifyPass_result);
                        try {
                            JSONObject jsonObject = new JSONObject(modifyPass_result);
                            // The device answers with success.json or error.json because of the
                            // redirect parameters; a body that is not JSON throws JSONException
                            // and is reported as MODIFY_PASS_FAIL.
                            boolean success = jsonObject.optBoolean("success");
                            Message msg = mHandler.obtainMessage();
                            msg.what = MODIFY_PASS_SUCCESS;
                            msg.obj = success;
                            mHandler.sendMessage(msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(MODIFY_PASS_FAIL);
                        }
                    } else {
                        Log.e(TAG, "请求修改WiFi密码失败");
                        mHandler.sendEmptyMessage(MODIFY_PASS_FAIL);
                    }
                } catch (IOException | IllegalStateException e) {
                    mHandler.sendEmptyMessage(MODIFY_PASS_FAIL);
                    Log.e(TAG, "请求修改WiFi密码异常" + " e=" + e.toString());
                } finally {
                    if (getRequest != null) {
                        getRequest.abort();
                    }
                }
            }
        }.start();
    }

    //修改WiFi名称
    public void modifyWifiSSID(final String newSSID) {
        new Thread() {
            @Override
            public void run() {
                HttpGet getRequest = null;
                // Same request shape as modifyWifiPass, but it sets wifi.SSID; the reply is read
                // the same way and reported with the SSID message codes.
                String url = Constant.MIFI_HOST + "/Forms/config?wifi.SSID=" + Uri.encode(newSSID) +
                        "&general.setupCompleted=true&router.forceSetup=false" +
                        "&ok_redirect=/success.json&err_redirect=/error.json" +
                        "&token=" + sessionId + "&wifi.restart=Restart";
                try {
                    getRequest = new HttpGet(url);
                    HttpResponse response = httpClient.execute(getRequest);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//服务器响应成功
                        String modifySSID_result = EntityUtils.toString(response.getEntity(), "utf-8");
                        Log.d(TAG, "modifySSID_result=" + modifySSID_result);
                        try {
                            JSONObject jsonObject = new JSONObject(modifySSID_result);
                            boolean success = jsonObject.optBoolean("success");
                            Message msg = mHandler.obtainMessage();
                            msg.what = MODIFY_SSID_SUCCESS;
                            msg.obj = success;
                            mHandler.sendMessage(msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(MODIFY_SSID_FAIL);
                        }
                    } else {
                        Log.e(TAG, "请求修改WiFi名称失败");
                        mHandler.sendEmptyMessage(MODIFY_SSID_FAIL);
                    }
                } catch (IOException | IllegalStateException e) {
                    mHandler.sendEmptyMessage(MODIFY_SSID_FAIL);
                    Log.e(TAG, "请求修改WiFi名称异常" + " e=" + e.toString());
                } finally {
                    if (getRequest != null) {
                        getRequest.abort();
                    }
                }
            }
        }.start();
    }


    //根据首页导航栏中<li>的个数判断设备是否已登录
    private boolean isLoginMifi() {
        Elements liElements = null;
        // Reads the result field, so it judges whichever page was stored last.
        Document doc = Jsoup.parse(result);
        Elements ulElements = doc.select("ul");
        for (Element ul : ulElements) {
            String id = ul.attr("id");
            // Only the first ul with id nav_status counts; if none exists, liElements stays null
            // and the method returns false.
            if (id.equals("nav_status")) {
                liElements = ul.select("li");
                Log.e(TAG, "标签<li>的个数：" + liElements.size());
                break;
            }
        }

        // More than three items means logged in; for example 4 li elements gives true, while 3
        // gives false.
        if (liElements != null && liElements.size() > 3) {
            return true;
        } else {
            return false;
        }
    }

    //获取Cookie，从中取出sessionID
    public void getCookie(HttpClient httpClient) {
        // The cast assumes the client is an AbstractHttpClient, which holds for the
        // DefaultHttpClient built in initData.
        List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
        Log.d(TAG, "cookies_size=" + cookies.size());
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String name = cookie.getName();
            String value = cookie.getValue();
            // Cookies with an empty name or value are skipped, so they add nothing to the joined
            // string.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                stringBuffer.append(name + "=");
                stringBuffer.append(value + ";");
            }
        }
        String cookieAll = stringBuffer.toString();


        // Only the text between the first "-" and the next ";" is kept; for example "a=x;b=y-z;"
        // splits into "a=x;b=y" and "z;", and "z" becomes sessionId.
        String[] split = cookieAll.split("-");
        // With no "-" in the joined cookies this throws ArrayIndexOutOfBoundsException, and with
        // no ";" after it the substring call throws; either one ends up in requestMifiFirstPage's
        // catch.
        String tmp = split[1];
        int index = tmp.indexOf(";");
        sessionId = tmp.substring(0, index);

    }


    public void logcat(String msg) {
    }


    @Override
    protected void onDestroy() {
        // After shutdown, any request thread still running fails with an exception, which its
        // catch turns into a failure message.
        httpClient.getConnectionManager().shutdown();//在onDestroy()方法中关闭掉客户端实例
        super.onDestroy();
    }


}
