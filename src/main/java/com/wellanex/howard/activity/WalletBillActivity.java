/*
 * Shows the saved user's wallet top-up records as text. The page opens empty, load() posts the
 * user id and token from preferences, and textOf builds the text from the answer. Records keep the
 * order the server sends them in.
 */
package com.wellanex.howard.activity;

import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.utils.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值明细：钱包的充值记录，最新的在前
 */
public class WalletBillActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "充值明细";
    }

    @Override
    protected String pageText() {
        // Blank until load() answers.
        return "";
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The login is read from preferences, so this screen relies on one having been saved.
        LoginInfo loginInfo = (LoginInfo) new PreferenceUtils(this).readObject(Constant.ShareConstant.LOGIN_KEY);
        load(OkHttpUtils.post().url(Constant.SERVER_HOST_SSL + "/api/appNewAccount/findWalletBill")
                .addParams("userId", loginInfo.getUserId())
                .addParams("token", loginInfo.getToken()));
    }

    /** One top-up a line pair: price name, amount, way, then time; none: 暂无记录. */
    @Override
    protected String textOf(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        // Any code other than 100 shows the server's msg. A missing or non-numeric code throws,
        // and the base load() then shows 解析数据错误.
        if (Integer.parseInt(jsonObject.optString("code")) != 100) {
            return jsonObject.optString("msg");
        }
        // getJSONArray throws when returnInfo is missing, so that also ends as the parse-error
        // text.
        JSONArray bill = jsonObject.getJSONArray("returnInfo");
        if (bill.length() == 0) {
            return "暂无记录";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bill.length(); i++) {
            JSONObject item = bill.getJSONObject(i);
            // Each record becomes two lines plus a blank line. For example, specName A, amount 30
            // and payWay B give "A  30元  B", with the createDate on the next line.
            text.append(item.optString("specName")).append("  ").append(item.optString("amount")).append("元  ")
                    .append(item.optString("payWay")).append("\n").append(item.optString("createDate")).append("\n\n");
        }
        // Trimming drops the blank lines after the last record.
        return text.toString().trim();
    }
}
