/*
 * Shows the user's device deposit amount on a screen with a back button and a title. initData
 * reads the stored login record, and initWidget then binds the views and posts the user id and
 * token to the account endpoint. On a response whose code is 100, the callback takes the first
 * entry of returnInfo, builds an AccountInfo from it and passes it to setData, which writes the
 * deposit into the text view. Any other code shows the server's message as a toast, and a network
 * error shows a failure toast.
 */
package com.wellanex.howard.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.AccountInfo;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备押金
 */
public class DeviceDepositActivity extends BaseActivity {

    /**
     * Read back from preferences in initData; requestServer dereferences it, so initData has to
     * run before initWidget.
     */
    private LoginInfo loginInfo;
    private PreferenceUtils preferenceUtils;

    private ImageView image_back;
    private TextView center_title_tv,device_deposit_tv;

    @Override
    public void setRootView() {
        setContentView(R.layout.device_deposit_activity);
    }

    @Override
    public void initData() {
        preferenceUtils = new PreferenceUtils(this);
        loginInfo = (LoginInfo) preferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();

        // Called only after initView, so device_deposit_tv is bound before any response can reach
        // setData.
        requestServer();
    }

    private void initView(){
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        device_deposit_tv = (TextView) findViewById(R.id.device_deposit_tv);

        center_title_tv.setText("设备押金");

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getPageTitle() {
        // Reads the title back from the view, so it returns the text set in initView.
        return center_title_tv.getText().toString();
    }

    public void setData(AccountInfo accountInfo){
        // Prefixes the yuan sign to the raw string, so a mifiDeposit of "99" shows as "￥99". A
        // missing field gives optString's empty string, and the view then shows "￥" alone.
        device_deposit_tv.setText("￥"+accountInfo.getMifiDeposit());
    }

    private void requestServer() {

        OkHttpUtils
                .post()
                .url(Constant.SERVICE_HOST_SSL + "/app/appAccount/getUserAccount")
                .addParams("userId", loginInfo.getUserId())
                .addParams("token", loginInfo.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError:" + e.getMessage());
                        ToastUtil.showToast(DeviceDepositActivity.this, "加载数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse:" + response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");

                            // A missing code makes optString return "", so parseInt throws
                            // NumberFormatException. That and malformed JSON are caught below and
                            // only printed, which leaves the screen unchanged and shows no toast.
                            if (Integer.parseInt(code) == 100) {
                                parsePersonalData(jsonObject);
                            } else {
                                ToastUtil.showToast(DeviceDepositActivity.this, msg);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    private void parsePersonalData(JSONObject jsonObject) {
                        // Only the first element of returnInfo is read. An empty or missing array
                        // leaves the deposit text as laid out.
                        JSONArray returnInfoArray = jsonObject.optJSONArray("returnInfo");
                        if (returnInfoArray != null && returnInfoArray.length() > 0) {
                            JSONObject object = returnInfoArray.optJSONObject(0);
                            // All seven fields are read because the AccountInfo constructor takes
                            // them, although only mifiDeposit is displayed here.
                            String wallet = object.optString("wallet");
                            String redPacket = object.optString("redPacket");
                            String integral = object.optString("integral");

                            String cardholder = object.optString("cardholder");
                            String depositBank = object.optString("depositBank");
                            String bankCard = object.optString("bankCard");

                            String mifiDeposit = object.optString("mifiDeposit");
                            AccountInfo accountInfo = new AccountInfo(wallet,redPacket,integral,cardholder,depositBank,bankCard,mifiDeposit);
                            setData(accountInfo);
                        }
                    }
                });
    }

}
