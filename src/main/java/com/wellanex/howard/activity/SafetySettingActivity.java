/*
 * Lets the user read and change the Wi-Fi name and password of a portable router by driving its
 * web pages over HTTP. On start the activity fetches the router's index page and takes a session
 * token from its cookies. It then checks whether that page shows a logged-in menu, logs in if it
 * does not, and loads the security page to fill the two edit fields. Each request runs on its own
 * background thread and reports to mHandler on the main thread, which starts the next step, so the
 * steps run strictly in that order. One HttpClient keeps cookies and connections across all
 * requests, while sessionId, result and isLogined carry state between steps.
 */
package com.wellanex.howard.activity;

import android.content.Intent;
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
import java.net.URLEncoder;
import java.util.Iterator;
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
 * mifi安全设置修改
 */
public class SafetySettingActivity extends BaseActivity {
    private static final String TAG = "SafetySettingActivity";
    //是否显示日志
    private static final boolean ISINPUT = false;

    private ImageView image_back;
    private TextView center_title_tv;

    /**
     * Single client for every request, so the cookies it stores from the index page go back to the
     * router on the login, read and modify requests; created in initData and shut down in
     * onDestroy.
     */
    private HttpClient httpClient;

    private EditText et_wifiname;
    private EditText et_wifipass;
    private TextView tv_modify_wifiname;
    private TextView tv_modify_wifipass;
    private TextView tv_connect_wifi;

    private String[] wifiInfos;//只取2个元素，第1个是wifi名称，第2个是wifi密码
    /**
     * Token cut from the cookie string in getCookie and sent as the token parameter of the login
     * and both modify requests.
     */
    private String sessionId;
    /**
     * Last page body handed over by mHandler; isLoginMifi parses this field, so it must be set
     * before that call.
     */
    private String result;
    /**
     * Gates both modify actions; set only after a page showing the logged-in menu has been seen,
     * and cleared after a successful change or on returning from Wi-Fi settings.
     */
    private boolean isLogined = false;

    //网络断开
    private static final int NETWORK_DISCONNECT = 0x00;
    //首次请求失败
    private static final int REQUEST_FIRST_FAIL = 0x01;
    //首次请求成功
    private static final int REQUEST_FIRST_SUCCESS = 0x02;
    //登录失败
    private static final int REQUEST_LOGIN_FAIL = 0x03;
    //登录成功
    private static final int REQUEST_LOGIN_SUCCESS = 0x04;
    //请求查看WiFi名称和密码失败
    private static final int REQUEST_WIFIINFOS_FAIL = 0x05;
    //请求查看WiFi名称和密码成功
    private static final int REQUEST_WIFIINFOS_SUCCESS = 0x06;
    //修改WiFi密码失败
    private static final int MODIFY_PASS_FAIL = 0x07;
    //修改WiFi密码成功
    private static final int MODIFY_PASS_SUCCESS = 0x08;
    //修改WiFi名称失败
    private static final int MODIFY_SSID_FAIL = 0x09;
    //修改WiFi名称成功
    private static final int MODIFY_SSID_SUCCESS = 10;

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread and every case below may touch views and fields without locking. The success
     * cases chain the flow: first page to login check, login to reading the Wi-Fi info.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_DISCONNECT:
                    ToastUtil.showToast(SafetySettingActivity.this, "请连接设备WiFi网络");
                    break;
                case REQUEST_FIRST_FAIL:
                    ToastUtil.showToast(SafetySettingActivity.this, "请连接设备WiFi网络");
                    break;
                case REQUEST_FIRST_SUCCESS:
                    // Stored in the field because checkMifiLoginState reads it indirectly through
                    // isLoginMifi.
                    result = (String) msg.obj;
                    checkMifiLoginState();
                    break;
                case REQUEST_LOGIN_FAIL:
                    ToastUtil.showToast(SafetySettingActivity.this, "请连接设备WiFi网络");
                    break;
                case REQUEST_LOGIN_SUCCESS:
                    result = (String) msg.obj;
                    if (isLoginMifi()) {//密码错误时同样跳转回首页，仍未登录
                        isLogined = true;
                        //请求查看WiFi名称和密码
                        lookWifiNameAndPass();
                    } else {
                        ToastUtil.showToast(SafetySettingActivity.this, "设备登录失败");
                    }
                    break;
                case REQUEST_WIFIINFOS_FAIL:
                    ToastUtil.showToast(SafetySettingActivity.this, "请求查看WIFI名称失败");
                    break;
                case REQUEST_WIFIINFOS_SUCCESS:
                    String result_new = (String) msg.obj;
                    wifiInfos = ParseMifiUtil.parseWifiInfo(result_new);
                    // parseWifiInfo may return null or a short array; both cases leave the edit
                    // fields untouched so the user's text is kept.
                    if (wifiInfos == null || wifiInfos.length < 2) {
                        ToastUtil.showToast(SafetySettingActivity.this, "解析WiFi名称或密码失败");
                    } else {
                        et_wifiname.setText(wifiInfos[0]);
                        et_wifipass.setText(wifiInfos[1]);
                    }
                    break;
                case MODIFY_PASS_SUCCESS:
                    // The Boolean is the router's own "success" flag; MODIFY_PASS_SUCCESS means
                    // only that a JSON reply arrived, not that the change took.
                    boolean isModified_pass = (Boolean) msg.obj;
                    if (isModified_pass) {
                        // After a change the user must go through the connect flow again before
                        // another modify is allowed.
                        isLogined = false;
                        ToastUtil.showToast(SafetySettingActivity.this, "修改WiFi密码成功");
                    } else {
                        ToastUtil.showToast(SafetySettingActivity.this, "修改WiFi密码失败");
                    }
                    break;
                case MODIFY_PASS_FAIL:
                    ToastUtil.showToast(SafetySettingActivity.this, "请求修改WiFi密码失败");
                    break;
                case MODIFY_SSID_FAIL:
                    ToastUtil.showToast(SafetySettingActivity.this, "请求修改WiFi名称失败");
                    break;
                case MODIFY_SSID_SUCCESS:
                    boolean isModified_ssid = (Boolean) msg.obj;
                    if (isModified_ssid) {
                        isLogined = false;
                        ToastUtil.showToast(SafetySettingActivity.this, "修改WiFi名称成功");
                    } else {
                        ToastUtil.showToast(SafetySettingActivity.this, "修改WiFi名称失败");
                    }
                    break;
            }
        }
    };


    @Override
    public void setRootView() {
        setContentView(R.layout.device_main_safetysetting_activity);
    }

    @Override
    public void initData() {
        // Must run before initWidget, because requestMifiFirstPage uses this client right away.
        httpClient = new DefaultHttpClient();
        //设置httpclient的连接超时时间
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        //设置连接上传输超时时间
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 8000);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        //初始化控件
        initView();
        //请求MiFi首界面
        requestMifiFirstPage();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        et_wifiname = (EditText) findViewById(R.id.et_wifiname);
        et_wifipass = (EditText) findViewById(R.id.et_wifipass);
        tv_modify_wifiname = (TextView) findViewById(R.id.tv_modify_wifiname);
        tv_modify_wifipass = (TextView) findViewById(R.id.tv_modify_wifipass);
        tv_connect_wifi = (TextView) findViewById(R.id.tv_connect_wifi);

        image_back.setOnClickListener(this);
        tv_modify_wifiname.setOnClickListener(this);
        tv_modify_wifipass.setOnClickListener(this);
        tv_connect_wifi.setOnClickListener(this);
        center_title_tv.setText("修改WiFi名称");
    }

    @Override
    public String getPageTitle() {
        // Reads the title view, so it only works after initView has run.
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            //后退
            case R.id.image_back:
                finish();
                break;
            //修改WiFi名称
            case R.id.tv_modify_wifiname:
                checkInputSSID();
                break;
            //修改WiFi密码
            case R.id.tv_modify_wifipass:
                checkInputPass();
                break;
            //连接WiFi网络
            case R.id.tv_connect_wifi:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // Request code 102 is matched in onActivityResult to restart the flow once the
                // user comes back.
                startActivityForResult(intent, 102);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is Activity.RESULT_CANCELED, which is what the system Wi-Fi settings screen
        // returns when the user goes back, so this runs on every normal return.
        if (requestCode == 102 && resultCode == 0) {
            isLogined = false;
            // Drops pooled connections so the next request opens a new socket on whatever network
            // the user just joined instead of reusing one from the old network.
            httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
            //请求MiFi首界面
            requestMifiFirstPage();
        }
    }

    //校验输入WiFi名称
    private void checkInputSSID() {
        String newSSID = et_wifiname.getText().toString().trim();
        if (TextUtils.isEmpty(newSSID)) {
            ToastUtil.showToast(this, "请输入新名称");
            return;
        }
        // The null and length guard covers the case where the Wi-Fi info has not been loaded yet;
        // then any non-empty name passes.
        if (wifiInfos != null && wifiInfos.length >= 2 && wifiInfos[0].equals(newSSID)) {
            ToastUtil.showToast(this, "请输入新名称");
            return;
        }
        if (newSSID.length() < 1) {
            ToastUtil.showToast(this, "名称长度最少8位");
            return;
        }
        // A valid name is still refused until the login chain has completed, with the same hint to
        // join the router's network.
        if (isLogined) {
            //修改WiFi新名称
            modifyWifiSSID(newSSID);
        } else {
            ToastUtil.showToast(this, "请连接设备WiFi网络");
        }
    }

    //校验输入WiFi密码
    private void checkInputPass() {
        String newPass = et_wifipass.getText().toString().trim();
        if (TextUtils.isEmpty(newPass)) {
            ToastUtil.showToast(this, "请输入新密码");
            return;
        }
        // Typing the password that was loaded from the router counts as no change.
        if (wifiInfos != null && wifiInfos.length >= 2 && wifiInfos[1].equals(newPass)) {
            ToastUtil.showToast(this, "请输入新密码");
            return;
        }
        // Counts characters after trimming, so "1234567" (7) is refused and "12345678" (8) passes.
        if (newPass.length() < 8) {
            ToastUtil.showToast(this, "密码长度最少8位");
            return;
        }
        if (isLogined) {
            //修改WiFi密码
            modifyWifiPass(newPass);
        } else {
            ToastUtil.showToast(this, "请连接设备WiFi网络");
        }
    }


    //请求mifi首界面
    private void requestMifiFirstPage() {
        new Thread() {
            @Override
            public void run() {
                HttpGet httpGet = null;
                try {
                    httpGet = new HttpGet(Constant.MIFI_HOST + "/index.html");
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // Any status other than 200 is treated as not being on the router's network.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        //获取cookie
                        getCookie(httpClient);
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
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
                    // Also catches a runtime failure inside getCookie, such as a cookie string
                    // with no "-", so that case shows the same connect-to-Wi-Fi hint.
                    mHandler.sendEmptyMessage(NETWORK_DISCONNECT);
                    Log.e(TAG, "Http请求异常，请连接设备WiFi网络");
                } finally {
                    if (null != httpGet) {
                        // Releases the connection this request held, on success and on failure
                        // alike.
                        httpGet.abort();
                    }
                }
            }
        }.start();
    }


    //校验mifi登录状态
    private void checkMifiLoginState() {
        // Parses the index page stored in result by mHandler; a page with the logged-in menu skips
        // the login request.
        if (!isLoginMifi()) {
            isLogined = false;
            //登录mifi
            loginMifi();
        } else {
            isLogined = true;
            //请求查看WiFi名称和密码
            lookWifiNameAndPass();
        }
    }

    //登录mifi
    public void loginMifi() {
        new Thread() {
            @Override
            public void run() {
                HttpGet httpGet = null;
                try {
                    // Logs in with a fixed password and the token from getCookie. Both redirect
                    // targets are the index page, so the status code alone cannot tell success
                    // from failure; mHandler checks the returned page with isLoginMifi instead.
                    httpGet = new HttpGet(Constant.MIFI_HOST + "/Forms/config?token=" + sessionId
                            + "&session.password=admin&ok_redirect=/index.html&err_redirect=/index.html");
                    HttpResponse response = httpClient.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String loginresult = EntityUtils.toString(response.getEntity(), "utf-8");
                        logcat(loginresult);
                        // Sent as REQUEST_LOGIN_SUCCESS even when the password was wrong, because
                        // only the page content shows the outcome.
                        mHandler.sendMessage(mHandler.obtainMessage(REQUEST_LOGIN_SUCCESS, loginresult));
                    } else {
                        mHandler.sendEmptyMessage(REQUEST_LOGIN_FAIL);
                        Log.e(TAG, "设备登录失败");
                    }
                } catch (IOException | IllegalStateException e) {
                    mHandler.sendEmptyMessage(REQUEST_LOGIN_FAIL);
                    Log.e(TAG, "设备登录异常");
                } finally {
                    if (null != httpGet) {
                        httpGet.abort();
                    }
                }
            }

        }.start();
    }

    //请求查看WiFi名称和密码
    public void lookWifiNameAndPass() {
        new Thread() {
            @Override
            public void run() {
                HttpGet httpGet = null;
                try {
                    // The reply body goes to ParseMifiUtil.parseWifiInfo in mHandler, which yields
                    // the current name and password.
                    httpGet = new HttpGet(Constant.MIFI_HOST + "/security.html");
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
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
                    if (null != httpGet) {
                        httpGet.abort();
                    }
                }
            }
        }.start();
    }

    //修改WiFi密码
    public void modifyWifiPass(final String newPass) {
        new Thread() {
            public void run() {
                HttpGet httpGet = null;
                try {
                    // URLEncoder keeps special characters from breaking the query; for example "a
                    // b&c" is sent as "a+b%26c". The ok and err redirects point to JSON pages so
                    // the reply can be read as a success flag, and the request also carries
                    // wifi.restart.
                    httpGet = new HttpGet(Constant.MIFI_HOST + "/Forms/config?wifi.passPhrase=" + URLEncoder.encode(newPass, "utf-8")
                            + "&general.setupCompleted=true&router.forceSetup=false&ok_redirect=/success.json&err_redirect=/error.json&token="
                            + sessionId + "&wifi.restart=Restart");
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        Log.d(TAG, "modifyPass_result=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optBoolean gives false when the key is missing, so a reply without
                            // "success" counts as a failed change rather than an error.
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
                    Log.e(TAG, "请求修改WiFi密码异常 e=" + e.toString());
                } finally {
                    if (null != httpGet) {
                        httpGet.abort();
                    }
                }
            }
        }.start();
    }


    //修改WiFi名称
    public void modifyWifiSSID(final String newSSID) {
        new Thread() {
            public void run() {
                HttpGet httpGet = null;
                try {
                    // Same request as the password change but sets wifi.SSID; the name is
                    // URL-encoded, so spaces and symbols survive the query string.
                    httpGet = new HttpGet(Constant.MIFI_HOST + "/Forms/config?wifi.SSID=" + URLEncoder.encode(newSSID, "utf-8")
                            + "&general.setupCompleted=true&router.forceSetup=false&ok_redirect=/success.json&err_redirect=/error.json&token="
                            + sessionId + "&wifi.restart=Restart");
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        Log.d(TAG, "modifySSID_result=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A JSON reply that lacks "success" is read as false, and mHandler
                            // shows the failure toast for it.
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
                    Log.e(TAG, "请求修改WiFi名称异常 e=" + e.toString());
                } finally {
                    if (null != httpGet) {
                        httpGet.abort();
                    }
                }
            }
        }.start();
    }

    //判断是否登录mifi
    private boolean isLoginMifi() {
        Elements elements = null;
        // Parses the result field, not a parameter, so the caller must have stored the page to
        // check there first.
        Document document = Jsoup.parse(result);
        Elements uls = document.select("ul");
        // Uses only the first ul whose id is nav_status; other lists are skipped, and the loop
        // stops as soon as that one is found.
        for (Iterator<Element> it = uls.iterator(); it.hasNext(); ) {
            Element ul = it.next();
            String id = ul.attr("id");
            if (!id.equals("nav_status")) {
                continue;
            }
            //节点li
            elements = ul.select("li");
            Log.e(TAG, "标签<li>的个数：" + elements.size());
            break;
        }

        // Logged in means that list has more than three items: four li gives true, three gives
        // false, and a page without the list gives false.
        return elements != null && elements.size() > 3;
    }

    //获取cookie值
    public void getCookie(HttpClient client) {
        // The cast holds because initData creates a DefaultHttpClient, which extends
        // AbstractHttpClient.
        List<Cookie> cookies = ((AbstractHttpClient) client).getCookieStore().getCookies();
        Log.d(TAG, "cookies_size=" + cookies.size());
        StringBuffer sf = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie c = cookies.get(i);
            String name = c.getName();
            String value = c.getValue();
            // Cookies with an empty name or value are left out of the joined string.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                continue;
            } else {
                sf.append(name + "=");
                sf.append(value + ";");
            }
        }
        String cookieAll = sf.toString();
        Log.d(TAG, "cookieAll：" + cookieAll);
        //将请求的sessionid先用“-”切割
        String[] stris = cookieAll.split("-");
        // Written on the first-page thread, but login starts only after mHandler receives that
        // thread's message, so the later threads see this value.
        sessionId = stris[1].substring(0, stris[1].indexOf(";"));
        Log.d(TAG, "sessionid=" + sessionId);
    }

    @Override
    protected void onDestroy() {
        //关闭连接管理器并释放所有的连接
        httpClient.getConnectionManager().shutdown();
        // After shutdown the client cannot send requests, so this runs only as the activity is
        // torn down.
        super.onDestroy();

    }

    public void logcat(String result) {
    }

}
