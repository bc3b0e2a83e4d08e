package com.wellanex.howard.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.utils.ToastUtil;

/**
 * 填写快递单号界面："requestCode"为2是换货，为1是退货；确定后以RESULT_OK结束
 */
public class ExpressNumberActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv, tv_sure;
    private EditText et_express_number;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_express_number);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        et_express_number = (EditText) findViewById(R.id.et_express_number);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        center_title_tv.setText(getIntent().getIntExtra("requestCode", 0) == 1 ? "退货快递单号" : "换货快递单号");
        image_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_sure:
                if (TextUtils.isEmpty(et_express_number.getText().toString().trim())) {
                    ToastUtil.showToast(this, "请输入快递单号");
                    return;
                }
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
