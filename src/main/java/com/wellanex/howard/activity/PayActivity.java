/*
 * Reuses the web page for payment and only changes the title: payType 1 gives 充值支付, anything else
 * gives 支付.
 */
package com.wellanex.howard.activity;

/**
 * 支付界面：加载Intent中"url"的支付地址，"payType"为1时是账户钱包充值
 */
public class PayActivity extends WebViewActivity {

    @Override
    public void initWidget() {
        super.initWidget();
        center_title_tv.setText(getIntent().getIntExtra("payType", 0) == 1 ? "充值支付" : "支付");
    }
}
