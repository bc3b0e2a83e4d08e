/*
 * Lets a user describe a problem with a device and submit an exchange request, then moves on to
 * entering a courier number. initView routes four views to the shared widgetClick handler: back
 * closes the screen, the right title opens the exchange record list, the read layout pops up an
 * information window, and the submit button goes through checkData. checkData stores the trimmed
 * description in content and calls requestServer, which posts it with the stored user id and
 * token. A response code of 100 calls intoExpressInput, and other codes toast the server message.
 * One Intent kept in a field is reused for both screens it starts.
 */
package com.wellanex.howard.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.utils.DensityUtils;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 设备换货界面
 */
public class DeviceExchangeActivity extends BaseActivity {

    /**
     * Shared by widgetClick and intoExpressInput, and extras accumulate on it. After the record
     * list has been opened, the express screen also receives the "loginInfo" extra.
     */
    private Intent intent;
    private LoginInfo loginInfo;
    private PreferenceUtils preferenceUtils;


    private LinearLayout read_exchange_layout;
    private ImageView image_back;
    private TextView center_title_tv, right_title_tv,tv_exchange;
    private EditText et_exchange_content;
    private PopupWindow readPopupWindow;

    /**
     * Written by checkData and read by requestServer; it stays null until checkData has passed
     * validation.
     */
    private String content;

    @Override
    public void setRootView() {
        setContentView(R.layout.mine_device_exchange_activity);
    }

    @Override
    public void initData() {
        intent = new Intent();

        preferenceUtils = new PreferenceUtils(this);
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
        right_title_tv = (TextView) findViewById(R.id.right_title_tv);

        et_exchange_content = (EditText) findViewById(R.id.et_exchange_content);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        read_exchange_layout = (LinearLayout) findViewById(R.id.read_exchange_layout);


        // The activity itself is the listener, so these clicks arrive in widgetClick through the
        // base class.
        image_back.setOnClickListener(this);
        right_title_tv.setOnClickListener(this);
        tv_exchange.setOnClickListener(this);
        read_exchange_layout.setOnClickListener(this);

        center_title_tv.setText("MIFI设备换货");
        right_title_tv.setText("换货记录");
        right_title_tv.setVisibility(View.VISIBLE);
    }

    public void intoExpressInput(){
        intent.setClass(this, ExpressNumberActivity.class);
        // The value 2 travels as an intent extra, not as an activity request code, because
        // startActivity is used rather than startActivityForResult.
        intent.putExtra("requestCode",2);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back on the express page
        // does not return to the submitted form.
        finish();
    }

    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                this.finish();
                break;
            case R.id.right_title_tv:
                intent.setClass(this, ExchangeRecordActivity.class);
                // Hands the login record to the record screen as a Serializable extra.
                intent.putExtra("loginInfo",loginInfo);
                startActivity(intent);
                break;
            case R.id.tv_exchange:
                checkData();
                break;
            case R.id.read_exchange_layout:
                readInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new full-screen popup on every tap and replaces the field, so close_tv dismisses
     * only the most recent window.
     */
    private void readInfo(){
        // 利用layoutInflater获得View
        View view = LayoutInflater.from(DeviceExchangeActivity.this).inflate(
                R.layout.device_exchange_window, null);

        // Passing true makes the popup focusable, so it takes key and touch input ahead of the
        // activity while it is shown.
        readPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        // 设置可触摸
        readPopupWindow.setTouchable(true);

        // 设置点击窗口外边窗口消失
        readPopupWindow.setOutsideTouchable(true);

        // 更新popupWindow的状态
        readPopupWindow.update();

        // 设置背景时很多事件才会触发比如setOutsideTouchable
        readPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout coupon_popwindow_success_ly = (RelativeLayout) view
                .findViewById(R.id.coupon_popwindow_success_ly);

        TextView tv_close = (TextView) view
                .findViewById(R.id.close_tv);

        int w = DensityUtils.getDisplayMetrics(DeviceExchangeActivity.this).widthPixels;
        int h = DensityUtils.getDisplayMetrics(DeviceExchangeActivity.this).heightPixels;


        // The inner card is sized from the screen rather than the layout. On a 1080 by 1920
        // display it becomes 972 wide and 960 high.
        coupon_popwindow_success_ly.getLayoutParams().width = (int) (w * 9f / 10);
        coupon_popwindow_success_ly.getLayoutParams().height = (int) (h * 5f / 10);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readPopupWindow.dismiss();
            }
        });

        // 设置PopupWindow显示的位置
        readPopupWindow.showAtLocation(coupon_popwindow_success_ly, Gravity.CENTER, 0, 0);
    }

    /**
     * 验证数据
     */
    private void checkData() {
        // Because of the trim, input made only of spaces counts as empty and is rejected before
        // any request is made.
        content = et_exchange_content.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ToastUtil.showToast(this, "请输入您的问题描述");
            return;
        }

        requestServer();

    }

    /**
     * Relies on content already being set by checkData. Calling it directly would send a null
     * issueDesc.
     */
    public void requestServer() {

        OkHttpUtils
                .post()
                .url(Constant.SERVICE_HOST_SSL + "/app/appEquipment/begEquipmentSwop")
                .addParams("userId", loginInfo.getUserId())
                .addParams("token", loginInfo.getToken())
                .addParams("issueDesc", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError:" + e.getMessage());
                        ToastUtil.showToast(DeviceExchangeActivity.this, "加载数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse:" + response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");

                            // A missing or non-numeric code throws here and falls into the catch
                            // below, so the user gets neither a toast nor navigation.
                            if (Integer.parseInt(code) == 100) {
                                intoExpressInput();
                            } else {
                                ToastUtil.showToast(DeviceExchangeActivity.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
