/*
 * Shows a fixed success message whose wording depends only on the "type" extra.
 */
package com.wellanex.howard.activity;

/**
 * 充值成功界面："type"为"wallet"（钱包充值）或"phone"（话费充值）
 */
public class DepositSuccessActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "充值成功";
    }

    @Override
    protected String pageText() {
        // Only "phone" gives the phone text; "wallet", any other value or a missing extra all give
        // the wallet text.
        return "phone".equals(getIntent().getStringExtra("type")) ? "话费充值成功" : "钱包充值成功";
    }
}
