/*
 * A help-center screen that sends taps on its menu rows to other screens, to the customer-service
 * chat, or to a server lookup. Login data comes from preferences and may be null when no user is
 * logged in. Each device lookup posts the user id and token, parses the reply into a
 * DeviceReturnInfo, and hands it to mHandler, which picks the next screen from the reply's code.
 * One Intent object is reused for every launch, so extras added for one launch stay on it for
 * later ones. Opening the chat may first need a storage-permission round trip through
 * onRequestPermissionsResult.
 */
package com.wellanex.howard.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.bean.templet.DeviceReturnInfo;
import com.wellanex.howard.utils.OLog;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.ToastUtil;

import okhttp3.Call;

public class HelpCenterActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv;
    private RelativeLayout how_use_card_layout;
    private RelativeLayout custom_consult_layout;
    private RelativeLayout common_trobule_layout;
    private RelativeLayout feedback_layout;
    private RelativeLayout trouble_maintain_layout;
    private RelativeLayout device_return_layout;
    /**
     * Shared by every navigation branch; setClass only retargets it, and extras already put on it
     * are kept.
     */
    private Intent intent;
    /**
     * Null means no stored login; checkIsLogin refreshes it before each device lookup.
     */
    private LoginInfo loginInfo;
    private PreferenceUtils preferenceUtils;
    /**
     * Values of Message.what that requestServer sends to mHandler.
     */
    private static final int REQUEST_FAIL = 0;
    private static final int REQUEST_SUCCESS = 1;
    private static final int PARSE_ERROR = 2;
    /**
     * Carried in Message.arg1 so mHandler knows which lookup a reply belongs to.
     */
    private static final int DEVICE_EXCHANGE_CODE = 101;
    private static final int DEVICE_RETURN_CODE = 102;
    /**
     * Holds the most recently parsed reply, replaced on each successful lookup.
     */
    private DeviceReturnInfo deviceReturnInfo ;

    @Override
    public void setRootView() {
        setContentView(R.layout.mine_help_center_activity);
    }

    @Override
    public void initData() {
        intent = new Intent();
        preferenceUtils = new PreferenceUtils(this);
        // Read once here; the chat row keeps using this value unless checkIsLogin has since
        // refreshed it.
        loginInfo = (LoginInfo) preferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        how_use_card_layout = (RelativeLayout) findViewById(R.id.how_use_card_layout);
        custom_consult_layout = (RelativeLayout) findViewById(R.id.custom_consult_layout);
        common_trobule_layout = (RelativeLayout) findViewById(R.id.common_trobule_layout);
        feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
        trouble_maintain_layout = (RelativeLayout) findViewById(R.id.trouble_maintain_layout);
        device_return_layout = (RelativeLayout) findViewById(R.id.device_return_layout);
        // The activity itself is the click listener for every row and the back button.
        image_back.setOnClickListener(this);
        how_use_card_layout.setOnClickListener(this);
        custom_consult_layout.setOnClickListener(this);
        common_trobule_layout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        trouble_maintain_layout.setOnClickListener(this);
        device_return_layout.setOnClickListener(this);
        center_title_tv.setText("帮助中心");
    }

    @Override
    public String getPageTitle() {
        // Reads the text set in initView, so it depends on initView having already run.
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.how_use_card_layout:
                intent.setClass(this, HowUseCardActivity.class);
                startActivity(intent);
                break;
            case R.id.custom_consult_layout:
                // Uses loginInfo as last loaded, without re-reading preferences; a null value
                // still opens the chat.
                conversationWrapper(loginInfo);
                break;
            case R.id.common_trobule_layout:
                intent.setClass(this, CommonTrobuleActivity.class);
                startActivity(intent);
                break;
            case R.id.feedback_layout:
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.trouble_maintain_layout:
                // Re-reads preferences, so a login made after this screen opened is picked up
                // here; with no login the user is sent to LoginActivity instead of the server.
                if (checkIsLogin()) {
                    String url = Constant.SERVICE_HOST_SSL + "/app/appEquipment/findEquipmentSwop";
                    requestServer(url, DEVICE_EXCHANGE_CODE);
                }else {
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.device_return_layout:
                if (checkIsLogin()) {
                    String url = Constant.SERVICE_HOST_SSL + "/app/appEquipment/findEquipmentReturn";
                    requestServer(url, DEVICE_RETURN_CODE);
                }else {
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the request made in conversationWrapper; a grant retries the chat, while
        // a denial or an empty result shows the SDK's storage-permission message.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                conversationWrapper(loginInfo);
            } else {
                MQUtils.show(HelpCenterActivity.this, com.meiqia.meiqiasdk.R.string.mq_sdcard_no_permission);
            }
        }
    }

    /**
     * Opens the customer-service chat; asks for the storage permission first (request code 1,
     * answered by onRequestPermissionsResult).
     */
    private void conversationWrapper(LoginInfo loginInfo) {
        // Runtime permission checks apply only from API 23; on older devices the chat opens at
        // once.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        MQIntentBuilder builder = new MQIntentBuilder(this);
        // Without a login the chat opens with no customized id.
        if (loginInfo != null) {
            builder.setCustomizedId(loginInfo.getUserId());
        }
        startActivity(builder.build());
    }

    /**
     * Has a side effect: it overwrites the loginInfo field that requestServer and the chat row
     * read.
     */
    public boolean checkIsLogin() {
        loginInfo = (LoginInfo) preferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY);
        if (loginInfo != null) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity, and
     * replies are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    // arg1 holds the requestCode passed to requestServer, which selects the
                    // exchange or the return flow.
                    switch (msg.arg1) {
                        case DEVICE_EXCHANGE_CODE:
                            deviceReturnInfo = (DeviceReturnInfo) msg.obj;
                            // Reply code 600 opens the state screen with the reply attached, 610
                            // opens the request form, 620 opens ExpressNumberActivity, and any
                            // other code shows the server's message. For example, a reply with
                            // code 610 opens DeviceExchangeActivity.
                            if (deviceReturnInfo.getCode() == 600) {
                                intent.setClass(HelpCenterActivity.this,DeviceExchangeStateActivity.class);
                                intent.putExtra("deviceReturnInfo",deviceReturnInfo);
                                startActivity(intent);
                            } else if (deviceReturnInfo.getCode() == 610) {
                                intent.setClass(HelpCenterActivity.this,DeviceExchangeActivity.class);
                                startActivity(intent);
                            } else if (deviceReturnInfo.getCode() == 620) {
                                intent.setClass(HelpCenterActivity.this, ExpressNumberActivity.class);
                                // Exchange passes 2 and return passes 1, so ExpressNumberActivity
                                // can tell the two flows apart.
                                intent.putExtra("requestCode",2);
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(HelpCenterActivity.this, deviceReturnInfo.getMsg());
                            }
                            break;
                        case DEVICE_RETURN_CODE:
                            // Same code mapping as the exchange branch, but it opens the return
                            // screens and passes requestCode 1.
                            deviceReturnInfo = (DeviceReturnInfo) msg.obj;
                            if (deviceReturnInfo.getCode() == 600) {
                                intent.setClass(HelpCenterActivity.this,DeviceReturnStateActivity.class);
                                intent.putExtra("deviceReturnInfo",deviceReturnInfo);
                                startActivity(intent);
                            } else if (deviceReturnInfo.getCode() == 610) {
                                intent.setClass(HelpCenterActivity.this,DeviceReturnActivity.class);
                                startActivity(intent);
                            } else if (deviceReturnInfo.getCode() == 620) {
                                intent.setClass(HelpCenterActivity.this, ExpressNumberActivity.class);
                                intent.putExtra("requestCode",1);
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(HelpCenterActivity.this, deviceReturnInfo.getMsg());
                            }
                            break;
                    }
                    break;
                // Both failure kinds show a fixed toast and nothing else; no screen is opened.
                case REQUEST_FAIL:
                    ToastUtil.showToast(HelpCenterActivity.this,"加载数据失败");
                    break;
                case PARSE_ERROR:
                    ToastUtil.showToast(HelpCenterActivity.this,"解析数据错误");
                    break;
            }
        }
    };

    /**
     * Requires a non-null loginInfo, which callers ensure by calling checkIsLogin first.
     * requestCode is not sent to the server; it only travels to mHandler through arg1.
     */
    public void requestServer(String url, final int requestCode) {
        OkHttpUtils.post().url(url)
                .addParams("userId",loginInfo.getUserId())
                .addParams("token",loginInfo.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        OLog.d(HelpCenterActivity.class.getSimpleName(),"onError:"+e.getMessage());
                        // Network or HTTP failures end here and only report REQUEST_FAIL.
                        mHandler.sendEmptyMessage(REQUEST_FAIL);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OLog.d(HelpCenterActivity.class.getSimpleName(),"onResponse:"+response);
                        // Any exception from parsing or building the message is turned into
                        // PARSE_ERROR instead of escaping the callback.
                        try {
                            DeviceReturnInfo deviceReturnInfo;
                            deviceReturnInfo = JSON.parseObject(response, DeviceReturnInfo.class);
                            // obtainMessage takes a pooled Message that already targets mHandler.
                            Message msg = mHandler.obtainMessage();
                            msg.arg1 = requestCode;
                            msg.what = REQUEST_SUCCESS;
                            msg.obj = deviceReturnInfo;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(PARSE_ERROR);
                        }
                    }

                });
    }
}
