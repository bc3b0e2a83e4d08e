/*
 * Shows a fixed, three-step usage text for the data card; nothing is loaded.
 */
package com.wellanex.howard.activity;

/**
 * 如何使用流量卡
 */
public class HowUseCardActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "如何使用流量卡";
    }

    @Override
    protected String pageText() {
        return "1. 开启MIFI设备；\n2. 手机搜索并连接设备的WiFi（名称和密码可在修改WiFi密码中查看）；\n3. 连接成功后即可上网。";
    }
}
