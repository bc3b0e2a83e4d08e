package com.wellanex.howard.activity;

import com.wellanex.howard.utils.ToastUtil;

/**
 * 意见反馈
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
        ToastUtil.showToast(this, "感谢您的反馈");
        finish();
    }
}
