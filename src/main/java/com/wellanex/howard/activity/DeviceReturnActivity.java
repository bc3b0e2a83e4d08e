/*
 * Sends a device-return problem description from the shared input page and, once the server
 * accepts it, moves on to the express-number screen in return mode (requestCode 1).
 */
package com.wellanex.howard.activity;

import android.content.Intent;

import com.wellanex.howard.base.Constant;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 设备退货界面：问题描述提交成功后，同换货一样进入填写快递单号（requestCode 1）
 */
public class DeviceReturnActivity extends InputPageActivity {

    @Override
    protected String pageTitle() {
        return "MIFI设备退货";
    }

    @Override
    protected String hint() {
        return "请输入您的问题描述";
    }

    @Override
    protected void submit(String text) {
        // The user id and token come from the LoginInfo that the base class read from preferences
        // in initData. The base send() calls accepted() only on code 100; any other code toasts
        // the server's msg.
        send(OkHttpUtils.post().url(Constant.SERVICE_HOST_SSL + "/app/appEquipment/begEquipmentReturn")
                .addParams("userId", loginInfo.getUserId())
                .addParams("token", loginInfo.getToken())
                .addParams("issueDesc", text));
    }

    @Override
    protected void accepted() {
        // As DeviceExchangeActivity.intoExpressInput: express-number entry follows, and this
        // screen finishes so Back does not return to the filled form.
        startActivity(new Intent(this, ExpressNumberActivity.class).putExtra("requestCode", 1));
        finish();
    }
}
