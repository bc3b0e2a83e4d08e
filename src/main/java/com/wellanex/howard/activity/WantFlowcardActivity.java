/*
 * Fills the TextPageActivity page with a fixed title and empty text. specType is static, so it
 * outlives any one instance and stays null until something assigns it.
 */
package com.wellanex.howard.activity;

/**
 * 我要流量卡界面
 */
public class WantFlowcardActivity extends TextPageActivity {

    /**
     * 所购套餐，微信支付结果到达时WXPayEntryActivity读取它交给InfoPerfectSuccessActivity
     */
    public static String specType;

    @Override
    protected String pageTitle() {
        return "我要流量卡";
    }

    @Override
    protected String pageText() {
        return "";
    }
}
