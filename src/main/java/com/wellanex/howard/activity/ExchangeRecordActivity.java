/*
 * Shows the newest exchange record of the user passed in the Intent as one block of text. The page
 * opens empty, load() posts the user id and token, and textOf turns the answer into the text
 * shown. Failed requests and unparseable answers are reported by the TextPageActivity base.
 */
package com.wellanex.howard.activity;

import com.alibaba.fastjson.JSON;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.bean.templet.DeviceReturnInfo;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 换货记录：Intent中"loginInfo"用户的换货记录
 */
public class ExchangeRecordActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "换货记录";
    }

    @Override
    protected String pageText() {
        // The page stays blank until load() answers.
        return "";
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The user comes from the "loginInfo" extra, not from saved preferences, so any caller
        // must put it there.
        LoginInfo loginInfo = (LoginInfo) getIntent().getSerializableExtra("loginInfo");
        load(OkHttpUtils.post().url(Constant.SERVICE_HOST_SSL + "/app/appEquipment/findEquipmentSwop")
                .addParams("userId", loginInfo.getUserId())
                .addParams("token", loginInfo.getToken()));
    }

    /** 600: the record (as the exchange state screen reads it); 610: none yet; else the server's msg. */
    @Override
    protected String textOf(String response) {
        DeviceReturnInfo info = JSON.parseObject(response, DeviceReturnInfo.class);
        // 610 is checked first so an empty history shows a fixed message rather than whatever msg
        // the server sends.
        if (info.getCode() == 610) {
            return "暂无记录";
        }
        // Any code other than 600, or 600 with an empty list, shows the server's msg.
        if (info.getCode() != 600 || info.getReturnInfo().isEmpty()) {
            return info.getMsg();
        }
        // Only the first record in the list is shown.
        DeviceReturnInfo.ReturnInfoBean record = info.getReturnInfo().get(0);
        // Status 2 wins over the confirm flag. Otherwise the flag decides: status 1 with flag "Y"
        // gives 已收到设备, and status 1 with any other flag gives 等待确认收货.
        String state = record.getStatus() == 2 ? "换货完成"
                : "Y".equals(record.getAffirmFlag()) ? "已收到设备" : "等待确认收货";
        return "快递公司: " + record.getExpressFirm() + "\n快递单号: " + record.getExpressNo()
                + "\n寄出时间: " + record.getCreateDate() + "\n收货时间: " + record.getAffirmDate()
                + "\n状态: " + state;
    }
}
