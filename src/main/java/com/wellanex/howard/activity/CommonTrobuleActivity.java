/*
 * Shows a fixed, three-item troubleshooting text on the shared title-and-text page; nothing is
 * loaded.
 */
package com.wellanex.howard.activity;

/**
 * 常见问题
 */
public class CommonTrobuleActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "常见问题";
    }

    @Override
    protected String pageText() {
        return "1. 连接不上WiFi：请确认设备已开机，WiFi密码输入正确。\n2. 忘记WiFi密码：可在修改WiFi密码中查看或修改。\n3. 设备故障：可在帮助中心申请设备换货或退货。";
    }
}
