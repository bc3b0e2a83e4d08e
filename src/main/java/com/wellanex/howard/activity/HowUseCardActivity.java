package com.wellanex.howard.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;

/**
 * 如何使用流量卡
 */
public class HowUseCardActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv, tv_content;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_how_use_card);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        tv_content = (TextView) findViewById(R.id.tv_content);

        center_title_tv.setText("如何使用流量卡");
        tv_content.setText("1. 开启MIFI设备；\n2. 手机搜索并连接设备的WiFi（名称和密码可在修改WiFi密码中查看）；\n3. 连接成功后即可上网。");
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
