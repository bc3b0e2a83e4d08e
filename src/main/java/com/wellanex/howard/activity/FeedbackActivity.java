/*
 * Posts free-text feedback from the shared input page, with or without a login, then thanks the
 * user and closes.
 */
package com.wellanex.howard.activity;

import com.wellanex.howard.base.Constant;
import com.wellanex.howard.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 意见反馈：与用户id（未登录为"0"）一起提交
 */
public class FeedbackActivity extends InputPageActivity {

    @Override
    protected String pageTitle() {
        return "意见反馈";
    }

    @Override
    protected String hint() {
        return "请输入您的意见或建议";
    }

    @Override
    protected void submit(String text) {
        // This uses the non-SSL host. Without saved login info, the userId "0" is sent, so
        // feedback works before login.
        send(OkHttpUtils.post().url(Constant.SERVICE_HOST + "/app/appUser/saveFeedback")
                .addParams("userId", loginInfo == null ? "0" : loginInfo.getUserId())
                .addParams("content", text));
    }

    @Override
    protected void accepted() {
        // Reached only on code 100; other codes leave the screen open with the server's msg
        // toasted.
        ToastUtil.showToast(this, "感谢您的反馈");
        finish();
    }
}
