package com.wellanex.howard.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.bean.AddressInfo;
import com.wellanex.howard.utils.ToastUtil;

/**
 * 收货地址界面：保存时把填写的地址以"AddressInfo"返回（RESULT_OK），返回键或关闭为RESULT_CANCELED
 */
public class AddressManageActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv, tv_save;
    private EditText et_details_address;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_address_manage);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        et_details_address = (EditText) findViewById(R.id.et_details_address);
        tv_save = (TextView) findViewById(R.id.tv_save);

        center_title_tv.setText("收货地址");
        image_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Leaving without saving reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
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
            case R.id.tv_save:
                String detailsAddress = et_details_address.getText().toString().trim();
                if (TextUtils.isEmpty(detailsAddress)) {
                    ToastUtil.showToast(this, "请输入详细地址");
                    return;
                }
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setDetailsAddress(detailsAddress);
                setResult(RESULT_OK, new Intent().putExtra("AddressInfo", addressInfo));
                finish();
                break;
        }
    }
}
