package com.wellanex.howard.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;

/**
 * 常见问题
 */
public class CommonTrobuleActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv, tv_content;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_common_trobule);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        tv_content = (TextView) findViewById(R.id.tv_content);

        center_title_tv.setText("常见问题");
        tv_content.setText("1. 连接不上WiFi：请确认设备已开机，WiFi密码输入正确。\n2. 忘记WiFi密码：可在修改WiFi密码中查看或修改。\n3. 设备故障：可在帮助中心申请设备换货或退货。");
        image_back.setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }
}
