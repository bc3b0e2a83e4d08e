package com.wellanex.howard.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;

/**
 * 充值成功界面："type"为"wallet"（钱包充值）或"phone"（话费充值）
 */
public class DepositSuccessActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv, tv_content;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_deposit_success);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        tv_content = (TextView) findViewById(R.id.tv_content);

        center_title_tv.setText("充值成功");
        tv_content.setText("phone".equals(getIntent().getStringExtra("type")) ? "话费充值成功" : "钱包充值成功");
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
