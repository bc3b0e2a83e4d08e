package com.wellanex.howard.activity;

/**
 * 换货记录
 */
public class ExchangeRecordActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "换货记录";
    }

    @Override
    protected String pageText() {
        return "暂无记录";
    }
}
