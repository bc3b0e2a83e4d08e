/*
 * Shows the progress of a device exchange as a row of step icons and connecting lines, together
 * with courier details. initData takes a DeviceReturnInfo passed in the intent and the stored
 * login record. initWidget draws straight from the passed object, or, when none was passed, posts
 * the user id and token to the exchange query endpoint. The response is parsed with fastjson in
 * the callback and handed as a Message to mHandler, which stores it and calls updateUI when its
 * code is 600; otherwise it shows a toast for a server error, a network failure or a parse
 * failure. updateUI reads only the first returnInfo entry and switches the step views on its
 * status.
 */
package com.wellanex.howard.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.bean.templet.DeviceReturnInfo;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.ToastUtil;

import okhttp3.Call;

/**
 * 设备换货中界面
 */
public class DeviceExchangeStateActivity extends BaseActivity {

    /**
     * Message codes passed from the HTTP callback to mHandler; they only need to differ from each
     * other.
     */
    private final static int REQUEST_FAIL = 0;
    private final static int REQUEST_SUCCESS = 1;
    private final static int PARSE_ERROR = 2;

    private LoginInfo loginInfo;
    private PreferenceUtils preferenceUtils;

    private ImageView image_nofinish_two,image_finishing_two,image_finished_two,
            image_nofinish_three,image_finishing_three,image_finished_three,
            image_nofinish_four,image_finished_four,image_back;
    private TextView center_title_tv,tv_company_name,tv_express_date,tv_express_number,
            tv_receive_ok,tv_receive_date,tv_receive_no;
    private View view_two_down,view_two_downing,view_three_up,
            view_three_down,view_three_downing,view_four_up;

    /**
     * Filled either from the starting intent or by mHandler after a successful request. updateUI
     * reads it, so it must not run while this is null.
     */
    private DeviceReturnInfo deviceReturnInfo;
    /**
     * Keeps its previous value when a later result has an empty returnInfo list, since updateUI
     * assigns it only for a non-empty list.
     */
    private DeviceReturnInfo.ReturnInfoBean stateBean;

    @Override
    public void setRootView() {
        setContentView(R.layout.mine_device_exchanging_activity);
    }

    @Override
    public void initData() {
        deviceReturnInfo = (DeviceReturnInfo) getIntent().getSerializableExtra("deviceReturnInfo");
        preferenceUtils = new PreferenceUtils(DeviceExchangeStateActivity.this);
        loginInfo = (LoginInfo) preferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();

        // Skips the network round trip when the caller already has the exchange data. The passed
        // object is not checked for code 600 the way the fetched one is.
        if (deviceReturnInfo == null) {
            requestServer();
        } else {
            updateUI();
        }

    }

    private void initView(){
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);

        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_express_date = (TextView) findViewById(R.id.tv_express_date);
        tv_express_number = (TextView) findViewById(R.id.tv_express_number);
        tv_receive_date = (TextView) findViewById(R.id.tv_receive_date);
        tv_receive_ok = (TextView) findViewById(R.id.tv_receive_ok);
        tv_receive_no = (TextView) findViewById(R.id.tv_receive_no);

        image_nofinish_two = (ImageView) findViewById(R.id.image_nofinish_two);
        image_finishing_two = (ImageView) findViewById(R.id.image_finishing_two);
        image_finished_two = (ImageView) findViewById(R.id.image_finished_two);
        view_two_down = findViewById(R.id.view_two_down);
        view_two_downing = findViewById(R.id.view_two_downing);

        image_nofinish_three = (ImageView) findViewById(R.id.image_nofinish_three);
        image_finishing_three = (ImageView) findViewById(R.id.image_finishing_three);
        image_finished_three = (ImageView) findViewById(R.id.image_finished_three);
        view_three_up = findViewById(R.id.view_three_up);
        view_three_down = findViewById(R.id.view_three_down);
        view_three_downing = findViewById(R.id.view_three_downing);

        image_nofinish_four = (ImageView) findViewById(R.id.image_nofinish_four);
        image_finished_four = (ImageView) findViewById(R.id.image_finished_four);
        view_four_up = findViewById(R.id.view_four_up);

        center_title_tv.setText("MIFI设备换货中");
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // Only the first entry is used. An empty list leaves stateBean as it was, which is null on
        // the first call, and then no view changes.
        if (deviceReturnInfo.getReturnInfo().size() > 0) {
            stateBean = deviceReturnInfo.getReturnInfo().get(0);
        }

        if (stateBean != null) {
            // Statuses other than 1 and 2 reach the default branch and leave the layout as
            // inflated.
            switch (stateBean.getStatus()) {
                // Fills the courier details, shows the receipt label and affirm date, and hides
                // the not-received label. The step icons and lines are left as laid out.
                case 2:
                    tv_company_name.setText(stateBean.getExpressFirm());
                    tv_express_date.setText(stateBean.getCreateDate());
                    tv_express_number.setText(stateBean.getExpressNo());
                    tv_receive_ok.setVisibility(View.VISIBLE);
                    tv_receive_date.setVisibility(View.VISIBLE);
                    tv_receive_no.setVisibility(View.GONE);

                    tv_receive_date.setText(stateBean.getAffirmDate());
                    break;
                case 1:
                    // When the flag is "Y", the courier details and affirm date are shown, step
                    // three switches to its in-progress icon with the in-progress line below it,
                    // and step four stays on its not-finished icon.
                    if (stateBean.getAffirmFlag().equals("Y")) {
                        tv_company_name.setText(stateBean.getExpressFirm());
                        tv_express_date.setText(stateBean.getCreateDate());
                        tv_express_number.setText(stateBean.getExpressNo());
                        tv_receive_ok.setVisibility(View.VISIBLE);
                        tv_receive_date.setVisibility(View.VISIBLE);
                        tv_receive_no.setVisibility(View.GONE);

                        tv_receive_date.setText(stateBean.getAffirmDate());

                        image_nofinish_three.setVisibility(View.INVISIBLE);
                        image_finished_three.setVisibility(View.INVISIBLE);
                        image_finishing_three.setVisibility(View.VISIBLE);

                        view_three_down.setVisibility(View.INVISIBLE);
                        view_three_downing.setVisibility(View.VISIBLE);

                        image_nofinish_four.setVisibility(View.VISIBLE);
                        image_finished_four.setVisibility(View.INVISIBLE);
                        // The connector into step four uses the line_express colour, the same
                        // colour the other branch gives its unfinished connectors.
                        view_four_up.setBackgroundColor(getResources().getColor(R.color.line_express));
                    } else {
                        // Any other flag value shows the not-received label instead of the date
                        // and puts step two in progress with its in-progress line. It also resets
                        // steps three and four to not finished, with line_express connectors.
                        tv_company_name.setText(stateBean.getExpressFirm());
                        tv_express_date.setText(stateBean.getCreateDate());
                        tv_express_number.setText(stateBean.getExpressNo());
                        tv_receive_ok.setVisibility(View.GONE);
                        tv_receive_date.setVisibility(View.GONE);
                        tv_receive_no.setVisibility(View.VISIBLE);

                        image_nofinish_two.setVisibility(View.INVISIBLE);
                        image_finished_two.setVisibility(View.INVISIBLE);
                        image_finishing_two.setVisibility(View.VISIBLE);

                        view_two_down.setVisibility(View.INVISIBLE);
                        view_two_downing.setVisibility(View.VISIBLE);

                        image_nofinish_three.setVisibility(View.VISIBLE);
                        image_finished_three.setVisibility(View.INVISIBLE);
                        image_finishing_three.setVisibility(View.INVISIBLE);

                        view_three_up.setBackgroundColor(getResources().getColor(R.color.line_express));
                        view_three_down.setVisibility(View.VISIBLE);
                        view_three_down.setBackgroundColor(getResources().getColor(R.color.line_express));
                        view_three_downing.setVisibility(View.INVISIBLE);

                        image_nofinish_four.setVisibility(View.VISIBLE);
                        image_finished_four.setVisibility(View.INVISIBLE);
                        view_four_up.setBackgroundColor(getResources().getColor(R.color.line_express));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Public, and called from initWidget only when no data came in the intent; it needs the
     * loginInfo set in initData.
     */
    public void requestServer() {

        OkHttpUtils
                .post()
                .url(Constant.SERVICE_HOST_SSL + "/app/appEquipment/findEquipmentSwop")
                .addParams("userId", loginInfo.getUserId())
                .addParams("token", loginInfo.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError:" + e.getMessage());
                        mHandler.sendEmptyMessage(REQUEST_FAIL);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse:" + response);
                        try {
                            // A parse failure, or any other exception in this block, is turned
                            // into PARSE_ERROR instead of escaping the callback.
                            DeviceReturnInfo deviceReturnInfo = JSON.parseObject(response, DeviceReturnInfo.class);

                            // obtainMessage takes a pooled Message already targeted at mHandler,
                            // so sendMessage delivers it to handleMessage below.
                            Message msg = mHandler.obtainMessage();
                            msg.what = REQUEST_SUCCESS;
                            msg.obj = deviceReturnInfo;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            Log.d("TAG", "数据解析错误");
                            mHandler.sendEmptyMessage(PARSE_ERROR);
                        }

                    }
                });
    }

    /**
     * Created without a Looper argument during field initialization, so it binds to the thread
     * that constructs the activity. That is the main thread, so handleMessage can safely update
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    // Overwrites the field so that later calls to updateUI use the fetched data.
                    deviceReturnInfo = (DeviceReturnInfo) msg.obj;
                    // Success for this endpoint is 600, unlike the 100 checked by the deposit and
                    // exchange-request calls.
                    if (deviceReturnInfo.getCode() == 600) {
                        updateUI();
                    } else {
                        ToastUtil.showToast(DeviceExchangeStateActivity.this, deviceReturnInfo.getMsg());
                    }
                    break;
                case REQUEST_FAIL:
                    ToastUtil.showToast(DeviceExchangeStateActivity.this, "加载数据失败");
                    break;
                case PARSE_ERROR:
                    ToastUtil.showToast(DeviceExchangeStateActivity.this, "解析数据错误");
                    break;
                default:
                    break;
            }
        }
    };
}
