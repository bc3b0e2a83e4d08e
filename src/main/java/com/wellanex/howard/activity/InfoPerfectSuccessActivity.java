package com.wellanex.howard.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;

/**
 * 购买设备或流量卡成功界面："specType"为所购套餐（WantFlowcardActivity.specType）
 */
public class InfoPerfectSuccessActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv, tv_content;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_info_perfect_success);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        tv_content = (TextView) findViewById(R.id.tv_content);

        center_title_tv.setText("购买成功");
        String specType = getIntent().getStringExtra("specType");
        tv_content.setText(TextUtils.isEmpty(specType) ? "购买成功" : specType + "购买成功");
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
