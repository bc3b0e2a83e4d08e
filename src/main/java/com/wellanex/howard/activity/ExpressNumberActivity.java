package com.wellanex.howard.activity;

/**
 * 填写快递单号界面："requestCode"为2是换货，为1是退货；确定后以RESULT_OK结束
 */
public class ExpressNumberActivity extends InputPageActivity {

    @Override
    protected String pageTitle() {
        return getIntent().getIntExtra("requestCode", 0) == 1 ? "退货快递单号" : "换货快递单号";
    }

    @Override
    protected String hint() {
        return "请输入快递单号";
    }

    @Override
    protected void submit(String text) {
        setResult(RESULT_OK);
        finish();
    }
}
