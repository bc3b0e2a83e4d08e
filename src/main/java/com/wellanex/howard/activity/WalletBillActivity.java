package com.wellanex.howard.activity;

/**
 * 充值明细
 */
public class WalletBillActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "充值明细";
    }

    @Override
    protected String pageText() {
        return "暂无记录";
    }
}
