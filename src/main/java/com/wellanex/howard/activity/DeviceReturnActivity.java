package com.wellanex.howard.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.utils.ToastUtil;

/**
 * 设备退货界面：填写问题描述后，同换货一样进入填写快递单号（requestCode 1）
 */
public class DeviceReturnActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv, tv_return;
    private EditText et_return_content;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_device_return);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        et_return_content = (EditText) findViewById(R.id.et_return_content);
        tv_return = (TextView) findViewById(R.id.tv_return);

        center_title_tv.setText("MIFI设备退货");
        image_back.setOnClickListener(this);
        tv_return.setOnClickListener(this);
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
            case R.id.tv_return:
                if (TextUtils.isEmpty(et_return_content.getText().toString().trim())) {
                    ToastUtil.showToast(this, "请输入您的问题描述");
                    return;
                }
                // As DeviceExchangeActivity.intoExpressInput: express-number entry follows, and this
                // screen finishes so Back does not return to the filled form.
                startActivity(new Intent(this, ExpressNumberActivity.class).putExtra("requestCode", 1));
                finish();
                break;
        }
    }
}
