/*
 * Shows a purchase-success message that names the bought plan when the caller passes one.
 */
package com.wellanex.howard.activity;

import android.text.TextUtils;

/**
 * 购买设备或流量卡成功界面："specType"为所购套餐（WantFlowcardActivity.specType）
 */
public class InfoPerfectSuccessActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "购买成功";
    }

    @Override
    protected String pageText() {
        String specType = getIntent().getStringExtra("specType");
        // A null or empty "specType" gives just 购买成功; for example, "月卡" gives 月卡购买成功.
        return TextUtils.isEmpty(specType) ? "购买成功" : specType + "购买成功";
    }
}
