/*
 * Confirms a lottery entry for one commodity passed in the launching intent under the key "data":
 * it shows the item, lets the user pick how many entries to buy, and posts an order request.
 * initData has to run before initWidget, because initView reads commodityBean and loginInfo. The
 * entry count lives in addCount and is kept in step by the text watcher and the plus and minus
 * buttons, with maxCount as its upper bound. The server's status code decides between a toast and
 * a result popup. The popup dims the window, and dismissing it restores the window and, for status
 * 0 or 104, closes the activity.
 */
package com.wellanex.howard.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.AddressInfo;
import com.wellanex.howard.bean.DrawDetailInfo;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.bitmap.BitmapManager;
import com.wellanex.howard.service.SubmitService;
import com.wellanex.howard.utils.DensityUtils;
import com.wellanex.howard.utils.OLog;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @Title: RightNowDrawActivity
 * @Description: 立即抽奖页面
 */
public class RightNowDrawActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv;
    private ImageView img_commodity;
    private TextView tv_commodity_name;
    private TextView tv_show_name;
    private TextView tv_total_count;
    private ImageView img_reduce;
    private ImageView img_add;
    private EditText et_add_count;
    private LinearLayout add_address_layout;
    private TextView tv_address;
    private TextView tv_pay_jifen;
    private TextView tv_sure_draw;

    private PreferenceUtils mPreferenceUtils;
    /**
     * Read from preferences in initData and may be null. The analytics calls fall back to "0" when
     * it is null, but requestServer reads it without a check.
     */
    private LoginInfo loginInfo;

    /**
     * Taken from the intent extras. Every display value, remain and the activity id sent to the
     * server come from it.
     */
    private DrawDetailInfo.DataBean.CommodityBean commodityBean;

    // 购买数量(默认1)
    private int addCount = 1;
    // 可购买最大数量
    private int maxCount;

    private AddressInfo addressInfo;
    /**
     * Remaining entries, captured once in initView from the commodity and never refreshed.
     * checkData blocks submission when it is zero or less.
     */
    private int remain = 0;
    /**
     * Recreated on each call to jifenNoEnough. The click and dismiss listeners dismiss whichever
     * popup this field holds at that time.
     */
    private PopupWindow remindPopupWindow;
    /**
     * Bound to the main looper so the delayed finish after a popup closes runs on the UI thread.
     * onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setRootView() {
        setContentView(R.layout.right_now_draw_activity);
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        mPreferenceUtils = new PreferenceUtils(this);
        loginInfo = (LoginInfo) mPreferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY);
        // getExtras() can return null when the intent carries no extras, and this line does not
        // check for that.
        commodityBean = (DrawDetailInfo.DataBean.CommodityBean) bundle.getSerializable("data");
    }

    @Override
    public void initWidget() {
        initView();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        img_commodity = (ImageView) findViewById(R.id.img_commodity);
        tv_commodity_name = (TextView) findViewById(R.id.tv_commodity_name);
        tv_show_name = (TextView) findViewById(R.id.tv_show_name);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        img_reduce = (ImageView) findViewById(R.id.img_reduce);
        img_add = (ImageView) findViewById(R.id.img_add);
        et_add_count = (EditText) findViewById(R.id.et_add_count);
        add_address_layout = (LinearLayout) findViewById(R.id.add_address_layout);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_pay_jifen = (TextView) findViewById(R.id.tv_pay_jifen);
        tv_sure_draw = (TextView) findViewById(R.id.tv_sure_draw);

        image_back.setOnClickListener(this);
        img_reduce.setOnClickListener(this);
        img_add.setOnClickListener(this);
        add_address_layout.setOnClickListener(this);
        tv_sure_draw.setOnClickListener(this);

        center_title_tv.setText("确认抽奖");
        // The image URL is the commodity's prefix joined directly to its first introduce image
        // path.
        BitmapManager.get().display(img_commodity, commodityBean.getUrlPrefix() + commodityBean.getIntroduceImg1());
        tv_commodity_name.setText(commodityBean.getActivity().getCommodityName());
        tv_show_name.setText("期号:" + commodityBean.getActivity().getShowName());
        // The assignment inside the string concatenation also stores the remaining count in
        // remain, which the lines below use.
        tv_total_count.setText("总需" + commodityBean.getActivity().getMaxJoinPeople()
                + "人次/剩余" + (remain = commodityBean.getActivity().getRemaineWishingNo()) + "人次");
        // Caps the purchasable amount at 5000 or at what remains, whichever is smaller. For
        // example, remain 8000 gives 5000 and remain 37 gives 37.
        maxCount = remain > 5000 ? 5000:remain;
        // When nothing remains, maxCount falls back to addCount (1), so the watcher still has a
        // positive bound. checkData then refuses to submit.
        maxCount = maxCount <= 0 ? addCount : maxCount;
        et_add_count.setText(addCount + "");
        // Puts the cursor at the end of the text. The same pattern follows every programmatic
        // setText in this class.
        et_add_count.setSelection(et_add_count.getText().toString().length());
        et_add_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field leaves the text empty but resets addCount to 1, so the price
                // shows 1 point and the order would buy 1.
                if (TextUtils.isEmpty(charSequence)) {
                    addCount = 1;
                } else {
                    // A leading zero (such as "0" or "05") is replaced with "1". The setText call
                    // fires this watcher again, and that second pass sees "1" and takes the normal
                    // branch.
                    if (charSequence.toString().startsWith("0")) {
                        addCount = 1;
                        et_add_count.setText(addCount + "");
                        et_add_count.setSelection(et_add_count.getText().toString().length());
                    } else {
                        // Values above maxCount are rewritten to maxCount. For example, with
                        // maxCount 5000, typing "6000" sets addCount to 5000 and re-fires the
                        // watcher with "5000", which is then accepted.
                        if (Integer.parseInt(charSequence.toString()) > maxCount) {
                            addCount = maxCount;
                            et_add_count.setText(addCount + "");
                            et_add_count.setSelection(et_add_count.getText().toString().length());
                        } else {
                            addCount = Integer.parseInt(charSequence.toString());
                        }
                    }
                }
                // The cost shown is one point per entry, so addCount and the displayed cost always
                // match.
                tv_pay_jifen.setText(addCount + "积分");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.img_reduce:
                // Never decrements below 1.
                if (addCount > 1) {
                    addCount -= 1;
                    et_add_count.setText(addCount + "");
                    et_add_count.setSelection(et_add_count.getText().toString().length());
                    tv_pay_jifen.setText(addCount + "积分");
                }
                break;
            case R.id.img_add:
                // No bound check here. The setText below fires the text watcher, which clamps
                // addCount back to maxCount if it has been exceeded.
                addCount += 1;
                et_add_count.setText(addCount + "");
                et_add_count.setSelection(et_add_count.getText().toString().length());
                tv_pay_jifen.setText(addCount + "积分");
                break;
            case R.id.add_address_layout:
                Intent intent = new Intent(this, AddressManageActivity.class);
                intent.putExtra("isBuy", true);
                // Request code 0 is what onActivityResult matches to receive the chosen address.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_sure_draw:
                checkData();
                break;
        }
    }

    private void checkData() {
        // Uses the count captured at screen setup. If remain is positive, the order is sent and
        // the tap is also reported to SubmitService.
        if (remain <= 0) {
            ToastUtil.showToast(this, "本期活动参与人次已满哦~");
        } else {
            requestServer();
            // 点击确认抽奖按钮
            SubmitService.startSubmitService("确认抽奖按钮", loginInfo == null ? "0" : loginInfo.getUserId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Assumes a RESULT_OK reply always carries an "AddressInfo" extra. The chosen address
            // is only shown in tv_address.
            addressInfo = (AddressInfo) data.getSerializableExtra("AddressInfo");
            tv_address.setText(addressInfo.getDetailsAddress());
        }
        // The cancel toast appears only when no address has been chosen yet. A previously chosen
        // address stays in place when the user cancels.
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            if (addressInfo == null) {
                ToastUtil.showToast(this, "添加地址取消了哦");
            }
        }
    }

    private void requestServer() {
        // Without a network the method returns before showing the progress dialog, so no dialog is
        // left open.
        if (!isNetwork(this)) {
            return;
        }
        showProgressDialog("正在支付中...");
        // Posts the order with the user's credentials, the activity id, its target state and the
        // current addCount. The result arrives in the StringCallback below.
        OkHttpUtils
                .post()
                .url(Constant.API_HOST_SSL + "/hydbWS/json/hydb/orders_createOrder.ws")
                .addParams("user", loginInfo.getUserPhone())
                .addParams("token", loginInfo.getToken())
                .addParams("vo.userId", loginInfo.getHydbUserId())
                .addParams("vo.phone", loginInfo.getUserPhone())
                .addParams("vo.activityId", commodityBean.getActivity().getId() + "")
                .addParams("channel", "example_wap")
                .addParams("vo.user.openid", "android")
                .addParams("vo.targetState", commodityBean.getActivity().getTargetState() + "")
                .addParams("vo.buyNumber", addCount + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        OLog.d(RightNowDrawActivity.class.getSimpleName(), "onError:" + e.getMessage());
                        // The dialog is cancelled on both the error and the response path, before
                        // any parsing, so a parse failure still hides it.
                        cancelProgressDialog();
                        ToastUtil.showToast(RightNowDrawActivity.this, "加载数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OLog.d(RightNowDrawActivity.class.getSimpleName(), "onResponse:" + response);
                        cancelProgressDialog();
                        try {
                            JSONObject object = (new JSONObject(response));
                            int status = object.optInt("status");
                            String data = object.optString("data");
                            // Only statuses 0, 104 and 102 open the popup: 0 and 104 through
                            // sendStates, which also broadcasts, and 102 directly. The other
                            // listed codes show a toast, and unlisted codes do nothing.
                            if (status == SUCCESS) {
                                sendStates(SUCCESS);
                            } else if (status == NO_ENOUGH) {
                                sendStates(NO_ENOUGH);
                            } else if (status == 97) {
                                ToastUtil.showToast(RightNowDrawActivity.this, "参数异常");
                            } else if (status == 99) {
                                ToastUtil.showToast(RightNowDrawActivity.this, "暂无数据");
                            } else if (status == 100) {
                                ToastUtil.showToast(RightNowDrawActivity.this, data);
                            } else if (status == 102) {
                                jifenNoEnough(102);
                            } else if (status == 103) {
                                ToastUtil.showToast(RightNowDrawActivity.this, data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Covers malformed JSON. optInt returns 0 for a missing "status",
                            // which would take the SUCCESS branch.
                            ToastUtil.showToast(RightNowDrawActivity.this, "解析失败");
                        }
                    }
                });
    }

    /**
     * Server status values compared against in onResponse and used as popup states.
     */
    private final int SUCCESS = 0;
    private final int NO_ENOUGH = 104;

    /**
     * Sends the same local broadcast action for both SUCCESS and NO_ENOUGH, then shows the
     * matching popup.
     */
    private void sendStates(int state) {
        Intent intent = new Intent();
        intent.setAction("com.wellanex.flow.draw_pay_success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        jifenNoEnough(state);
    }

    /**
     * Builds and shows the result popup for state 0 (SUCCESS), 104 (NO_ENOUGH) or 102. The state
     * picks the artwork, what the action button does, and whether the activity closes once the
     * popup is dismissed.
     */
    private void jifenNoEnough(final int state) {
        int screenW = DensityUtils.getScreenW(this);
        // The card is 90% of the screen width.
        int cw = screenW * 9 / 10;
        int ch;
        View view = LayoutInflater.from(this).inflate(R.layout.jifen_not_enough_window, null);
        remindPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        remindPopupWindow.setTouchable(true);
        remindPopupWindow.setOutsideTouchable(true);
        remindPopupWindow.update();
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        remindPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        RelativeLayout parent_layout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        ImageView img_get_jifen = (ImageView) view.findViewById(R.id.img_get_jifen);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);

        // The height keeps a fixed 511:595 ratio to the width. For example, screenW 1080 gives cw
        // 972 and ch = (int)(972 × 511 / 595) = 834.
        ch = (int) (cw * 511.0f / 595.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent_layout.getLayoutParams();
        layoutParams.width = cw;
        layoutParams.height = ch;
        parent_layout.setLayoutParams(layoutParams);

        // Any state other than these three keeps the layout's default artwork.
        if (state == SUCCESS) {
            parent_layout.setBackgroundResource(R.drawable.draw_success_continu);
            img_get_jifen.setImageResource(R.drawable.jifen_continue);
        } else if (state == NO_ENOUGH) {
            parent_layout.setBackgroundResource(R.drawable.draw_success_get);
            img_get_jifen.setImageResource(R.drawable.jifen_get);
        } else if (state == 102) {
            parent_layout.setBackgroundResource(R.drawable.draw_failed_get);
            img_get_jifen.setImageResource(R.drawable.jifen_get);
        }

        img_get_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For 104 and 102 the button opens DepositActivity and dismisses the popup. For
                // SUCCESS it only dismisses.
                if (state == NO_ENOUGH || state == 102) {
                    // 积分不足-获取积分
                    SubmitService.startSubmitService("积分不足-获取积分", loginInfo == null ? "0" : loginInfo.getUserId());
                    Intent intent1 = new Intent(RightNowDrawActivity.this, DepositActivity.class);
                    intent1.putExtra("requestCode", 0);
                    startActivity(intent1);
                    remindPopupWindow.dismiss();
                } else if (state == SUCCESS) {
                    remindPopupWindow.dismiss();
                }
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindPopupWindow.dismiss();
            }
        });
        // Dims the activity window while the popup is showing. onDismiss restores full alpha.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.5f;
        getWindow().setAttributes(attributes);
        remindPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
                // SUCCESS and NO_ENOUGH close this screen 490 ms after dismissal. State 102 leaves
                // it open so the user can retry.
                if (state == SUCCESS || state == NO_ENOUGH) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 490);
                }
                // 积分不足-关闭
                if (state == NO_ENOUGH || state == 102)
                    SubmitService.startSubmitService("积分不足-关闭", loginInfo == null ? "0" : loginInfo.getUserId());
            }
        });
        remindPopupWindow.setAnimationStyle(R.style.SignPopupAnimation);
        // The popup is anchored to a view inside its own content and placed at the window centre.
        remindPopupWindow.showAtLocation(parent_layout, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed finish so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        cancelProgressDialog();
    }
}
