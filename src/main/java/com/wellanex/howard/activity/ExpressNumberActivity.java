/*
 * Takes the courier firm and tracking number for an exchange or a return and posts both with the
 * saved user. The extra "requestCode" picks the page title and is sent as the type. After the
 * server accepts, the screen finishes with RESULT_OK.
 */
package com.wellanex.howard.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.wellanex.howard.R;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 填写快递单号界面："requestCode"为2是换货，为1是退货；快递公司和单号提交成功后以RESULT_OK结束
 */
public class ExpressNumberActivity extends InputPageActivity {

    /**
     * A second field for the courier firm; the base class's own field holds the tracking number.
     */
    private EditText et_express_firm;

    @Override
    public void setRootView() {
        // This layout replaces the base page and must still contain center_title_tv, et_content,
        // image_back and tv_submit, because the base initWidget looks them up.
        setContentView(R.layout.activity_express_number);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        et_express_firm = (EditText) findViewById(R.id.et_express_firm);
    }

    @Override
    protected String pageTitle() {
        // 1 gives the return title; 2, or a missing extra (0), gives the exchange title.
        return getIntent().getIntExtra("requestCode", 0) == 1 ? "退货快递单号" : "换货快递单号";
    }

    @Override
    protected String hint() {
        return "请输入快递单号";
    }

    @Override
    protected void submit(String text) {
        String firm = et_express_firm.getText().toString().trim();
        // The base class has already rejected an empty tracking number. The firm is checked here,
        // and the toast text is the hint set on the firm field in the layout.
        if (TextUtils.isEmpty(firm)) {
            ToastUtil.showToast(this, et_express_firm.getHint().toString());
            return;
        }
        send(OkHttpUtils.post().url(Constant.SERVICE_HOST_SSL + "/app/appEquipment/addExpressNumber")
                .addParams("userId", loginInfo.getUserId())
                .addParams("token", loginInfo.getToken())
                .addParams("type", String.valueOf(getIntent().getIntExtra("requestCode", 0)))
                .addParams("expressFirm", firm)
                .addParams("expressNo", text));
    }

    @Override
    protected void accepted() {
        // RESULT_OK is set only after the server answered code 100.
        setResult(RESULT_OK);
        finish();
    }
}
