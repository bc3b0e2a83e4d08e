/*
 * Logs a user in with phone and password. checkData rejects empty fields, requestServer posts
 * them, and on code 100 the first returnInfo entry is copied into a LoginInfo and saved under
 * LOGIN_KEY. MainActivity.startWithLogin and InputPageActivity.initData look up that saved object.
 * The screen then closes; failures show only the server's msg or a log line.
 */
package com.wellanex.howard.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录: the returned LoginInfo is saved under LOGIN_KEY, where every screen reads it.
 */
public class LoginActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv;
    private EditText et_login_phone, et_login_password;
    private Button btn_login;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        image_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // getPageTitle returns this text, so it doubles as the page's title string.
        center_title_tv.setText("登录");
    }

    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_login:
                checkData();
                break;
        }
    }

    /**
     * The phone is checked before the password, so only one toast appears at a time. Both values
     * are trimmed, whitespace-only counts as empty, and no format check is made.
     */
    private void checkData() {
        String phone = et_login_phone.getText().toString().trim();
        String password = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        requestServer(phone, password);
    }

    /**
     * Both values are posted as form fields to the SSL host.
     */
    private void requestServer(String phone, String password) {
        OkHttpUtils
                .post()
                .url(Constant.SERVICE_HOST_SSL + "/app/appUser/login")
                .addParams("userPhone", phone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged; the user sees nothing and the screen
                        // stays open.
                        Log.d("TAG", "onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // A non-numeric or missing code throws here and ends in the catch
                            // below, with nothing shown to the user.
                            if (Integer.parseInt(code) == 100) {
                                // Only the first returnInfo entry is used. If the array is missing
                                // or empty, the resulting exception lands in the same catch, and
                                // nothing is saved.
                                JSONArray returnInfoArray = jsonObject.optJSONArray("returnInfo");
                                JSONObject object = returnInfoArray.optJSONObject(0);
                                // optString yields "" for any key the server leaves out, so the
                                // saved fields are never null.
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setUserId(object.optString("userId"));
                                loginInfo.setToken(object.optString("token"));
                                loginInfo.setUserPhone(object.optString("userPhone"));
                                loginInfo.setHydbUserId(object.optString("hydbUserId"));
                                // Overwrites any earlier login under the same key.
                                new PreferenceUtils(LoginActivity.this).saveObject(Constant.ShareConstant.LOGIN_KEY, loginInfo);
                                // Closing returns to the screen that opened login; nothing is
                                // passed back as a result.
                                finish();
                            } else {
                                ToastUtil.showToast(LoginActivity.this, msg);
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed, so a bad answer leaves the user on
                            // the form without feedback.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
