/*
 * Collects one detailed-address text on the shared single-field input page and hands it back to
 * the caller as an AddressInfo extra. No server call is made.
 */
package com.wellanex.howard.activity;

import android.content.Intent;

import com.wellanex.howard.bean.AddressInfo;

/**
 * 收货地址界面：保存时把填写的地址以"AddressInfo"返回（RESULT_OK），返回键或关闭为RESULT_CANCELED
 */
public class AddressManageActivity extends InputPageActivity {

    @Override
    protected String pageTitle() {
        return "收货地址";
    }

    @Override
    protected String hint() {
        return "请输入详细地址";
    }

    @Override
    protected void submit(String text) {
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setDetailsAddress(text);
        // The caller reads the result under the key "AddressInfo". The back button finishes
        // without setting a result.
        setResult(RESULT_OK, new Intent().putExtra("AddressInfo", addressInfo));
        finish();
    }
}
