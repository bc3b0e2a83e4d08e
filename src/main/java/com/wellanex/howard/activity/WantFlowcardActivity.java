package com.wellanex.howard.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;

/**
 * 我要流量卡界面
 */
public class WantFlowcardActivity extends BaseActivity {

    /**
     * 所购套餐，微信支付结果到达时WXPayEntryActivity读取它交给InfoPerfectSuccessActivity
     */
    public static String specType;

    private ImageView image_back;
    private TextView center_title_tv;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_want_flowcard);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);

        center_title_tv.setText("我要流量卡");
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
