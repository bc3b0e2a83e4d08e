/*
 * Reuses the exchange-progress screen as it is. Once that screen's initWidget has bound its views
 * and filled them, the title and the first and last step labels are rewritten with return wording.
 */
package com.wellanex.howard.activity;

import android.widget.TextView;

import com.wellanex.howard.R;

/**
 * 设备退货中界面：与换货中界面相同，显示Intent中"deviceReturnInfo"的退货进度，步骤名称为退货
 */
public class DeviceReturnStateActivity extends DeviceExchangeStateActivity {

    @Override
    public void initWidget() {
        // This must run first: the labels set below overwrite text that the parent's setup writes,
        // and reversing the order would put the exchange wording back.
        super.initWidget();
        ((TextView) findViewById(R.id.center_title_tv)).setText("MIFI设备退货中");
        ((TextView) findViewById(R.id.tv_apply_step)).setText("提交退货申请");
        ((TextView) findViewById(R.id.tv_finish_step)).setText("退货完成");
    }
}
