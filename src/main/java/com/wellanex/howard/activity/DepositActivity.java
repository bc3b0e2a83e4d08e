/*
 * Runs a wallet top-up screen: it loads price options and the enabled payment channels from the
 * server, lets the user pick a price, a coupon and a channel, then places an order and hands it
 * off to the red-packet balance, the WeChat Pay SDK, the Alipay SDK, an in-app web view or an
 * external browser. requestParams builds the form and URL for a request code, and
 * requestServerData posts it and picks the response branch by that same code. The choice is held
 * in shared fields: datas and selectedPosition for the price, depositType for the channel,
 * lotteryListBean for the coupon. Results that arrive on other threads go through mHandler. A
 * local broadcast with state 0 tells this activity to finish itself.
 */
package com.wellanex.howard.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.R;
import com.wellanex.howard.adapter.CouponSelectAdapter;
import com.wellanex.howard.adapter.DepositAdapter;
import com.wellanex.howard.alipay.PayResult;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.DepositInfo;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.bean.WechatPayInfo;
import com.wellanex.howard.bitmap.BitmapManager;
import com.wellanex.howard.dialog.AlertDialog;
import com.wellanex.howard.service.SubmitService;
import com.wellanex.howard.utils.ClickUtils;
import com.wellanex.howard.utils.OLog;
import com.wellanex.howard.utils.PayResultTask;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.ToastUtil;
import com.wellanex.howard.utils.UiUtils;
import com.wellanex.howard.view.IGridView;
import com.wellanex.howard.view.RatioLayout;
import com.wellanex.howard.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小飞存款页面
 */
public class DepositActivity extends BaseActivity {

    /**
     * Log tag used by the OLog calls in the network callbacks.
     */
    private static final String TAG = DepositActivity.class.getSimpleName();
    /**
     * Each request code picks a form and URL in requestParams and a response branch in
     * requestServerData. ALIPAY_REQUEST_CODE is also a message kind for mHandler.
     */
    private static final int REDPACKET_REQUEST_CODE = 1;
    private static final int PRICELIST_RQUEST_CODE = 0;
    private static final int WECHATPAY_REQUEST_CODE = 2;
    private static final int ALIPAY_REQUEST_CODE = 3;
    private static final int WECHAT_SCAN_CODE = 5;
    private static final int QUERY_PAY_TYPE = 6;
    /**
     * Used only as an mHandler message kind, posted when PayResultTask reports success. It is
     * never passed to requestParams.
     */
    private static final int ALIPAY_WAP_SUCCESS = 4;
    private static final int ALI_SCAN_CODE = 9;
    private static final int ALI_WAP_CODE = 8;
    private static final int WCHAT_WAP_CODE = 7;
    /**
     * Each select_*_image shows the checked or unchecked drawable for one payment channel.
     * initImageView resets all seven of them.
     */
    private ImageView image_back, image_ad, select_redpacket_image, select_wechat_image, select_alipay_image;
    private ImageView select_wechat_wap_img, select_wechat_scan_image, select_ali_wap_img, select_ali_scan_img;
    private TextView center_title_tv, right_title_tv, tv_redpacket_balance, tv_sure_deposit, select_coupon_tv;
    private RatioLayout ratio_layout;
    private IGridView gridView;
    private DepositAdapter adapter;
    private RelativeLayout redpacket_layout, wechat_layout, alipay_layout, coupon_layout;
    private RelativeLayout wechat_wap_layout, wechat_scan_layout, ali_wap_layout, ali_scan_laout;
    private RelativeLayout deposit_layout;
    private IWXAPI api;
    /**
     * One shared form map. requestParams clears it and fills it again on every call.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Price options that back DepositAdapter. selectedPosition indexes into this list.
     */
    private List<DepositInfo.ReturnMsgBean> datas = new ArrayList<>();
    /**
     * Coupons from the price-list response. The first one is preselected in refreshPriceList.
     */
    private List<DepositInfo.LotteryListBean> couponDatas = new ArrayList<>();
    private DepositInfo depositInfo;
    /**
     * Taken from the launching intent with a default of 100. It is only forwarded to
     * WalletBillActivity.
     */
    private int requestCode;
    private LoginInfo loginInfo;
    private PreferenceUtils preferenceUtils;
    /**
     * Coupon currently chosen. It is null when the server lists none, and then no lotteryId is
     * sent with an order.
     */
    private DepositInfo.LotteryListBean lotteryListBean;
    /**
     * -1 means no price is chosen. checkData rejects any value outside 0..datas.size()-1.
     */
    private int selectedPosition = -1;
    /**
     * Channel codes: 1 red packet, 2 WeChat app, 3 Alipay app, 4 WeChat scan, 5 WeChat wap, 6
     * Alipay wap, 7 Alipay scan. It starts at 3 until initPayView or a tap changes it.
     */
    private int depositType = 3;
    /**
     * Rebuilt from scratch by every parseWeChatOrder call. It stays null when the order response
     * has no entries.
     */
    private WechatPayInfo wechatPayInfo = null;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Static and readable from other classes. checkData clears it, then adds phone, discount price
     * and spec price in that order.
     */
    public static List<String> resultStrs = new ArrayList<>();//用户手机号及所选充值价格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a page visit to SubmitService. It sends "0" as the user id whenever loginInfo is
        // still null here.
        SubmitService.startSubmitService("充值页", loginInfo == null ? "0" : loginInfo.getUserId());
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.mine_main_deposit_activity);
    }

    @Override
    public void initData() {
        preferenceUtils = new PreferenceUtils(this);
        // Reads the stored login object. Every order form takes userId and token from it.
        loginInfo = (LoginInfo) preferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY);
        requestCode = getIntent().getIntExtra("requestCode", 100);
        // Registers the receiver at setup so a completion broadcast can finish this screen.
        // onDestroy unregisters it.
        registerBroadcast();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Views are bound before the two requests, because their response handlers write to those
        // views.
        initView();
        requestParams(PRICELIST_RQUEST_CODE);
        requestParams(QUERY_PAY_TYPE);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        right_title_tv = (TextView) findViewById(R.id.right_title_tv);
        image_ad = (ImageView) findViewById(R.id.image_ad);
        ratio_layout = (RatioLayout) findViewById(R.id.ratio_layout);
        gridView = (IGridView) findViewById(R.id.gridlist);
        redpacket_layout = (RelativeLayout) findViewById(R.id.redpacket_layout);
        select_redpacket_image = (ImageView) findViewById(R.id.select_redpacket_image);
        tv_redpacket_balance = (TextView) findViewById(R.id.tv_redpacket_balance);
        wechat_layout = (RelativeLayout) findViewById(R.id.wechat_layout);
        select_wechat_image = (ImageView) findViewById(R.id.select_wechat_image);
        alipay_layout = (RelativeLayout) findViewById(R.id.alipay_layout);
        select_alipay_image = (ImageView) findViewById(R.id.select_alipay_image);
        //优惠券
        coupon_layout = (RelativeLayout) findViewById(R.id.coupon_layout);
        select_coupon_tv = (TextView) findViewById(R.id.select_coupon_tv);
        //其他支付方式
        wechat_scan_layout = (RelativeLayout) findViewById(R.id.wechat_scan_layout);
        select_wechat_scan_image = (ImageView) findViewById(R.id.select_wechat_scan_image);
        wechat_wap_layout = (RelativeLayout) findViewById(R.id.wechat_wap_layout);
        select_wechat_wap_img = (ImageView) findViewById(R.id.select_wechat_wap_image);
        ali_scan_laout = (RelativeLayout) findViewById(R.id.ali_scan_layout);
        select_ali_scan_img = (ImageView) findViewById(R.id.select_ali_scan_image);
        ali_wap_layout = (RelativeLayout) findViewById(R.id.ali_wap_layout);
        select_ali_wap_img = (ImageView) findViewById(R.id.select_ali_wap_image);
        /**
         * 确定充值
         */
        deposit_layout = (RelativeLayout) findViewById(R.id.deposit_layout);
        tv_sure_deposit = (TextView) findViewById(R.id.tv_sure_deposit);
        // The switch in widgetClick matches on these view ids.
        image_back.setOnClickListener(this);
        right_title_tv.setOnClickListener(this);
        redpacket_layout.setOnClickListener(this);
        wechat_layout.setOnClickListener(this);
        alipay_layout.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
        wechat_wap_layout.setOnClickListener(this);
        deposit_layout.setOnClickListener(this);
        ali_wap_layout.setOnClickListener(this);
        wechat_scan_layout.setOnClickListener(this);
        ali_scan_laout.setOnClickListener(this);
        center_title_tv.setText("小飞充值");
        right_title_tv.setText("充值明细");
        right_title_tv.setVisibility(View.VISIBLE);
        // The adapter reports taps through MyOnDepositListener, which updates selectedPosition.
        adapter = new DepositAdapter(this, datas, new MyOnDepositListener());
        gridView.setAdapter(adapter);
    }

    /**
     * Signals completion. The local broadcast with state 0 reaches mDepositStateBroadCast, which
     * finishes this activity. Then DepositSuccessActivity opens with type "wallet". It is called
     * after a red-packet success and after an Alipay result of "9000".
     */
    public void updateState() {
        Intent intent = new Intent();
        intent.setAction("com.wellanex.flow.wallet_deposit_state");
        intent.putExtra("state", 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Intent intent1 = new Intent(DepositActivity.this,DepositSuccessActivity.class);
        intent1.putExtra("type","wallet");
        startActivity(intent1);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    JSONObject object = (JSONObject) msg.obj;
                    String payType = object.optString("payType");
                    String defaultPayType = object.optString("defaultPayType");
                    String wxAppId = object.optString("wxAppId");
                    // optString returns an empty string for a missing key, so a response without
                    // payType also lands here. In that case the red-packet option becomes the
                    // selected channel.
                    if (payType == null || "".equals(payType)) {
                        depositType = 1;
                        select_redpacket_image.setImageResource(R.drawable.sure_press2x);
                    } else {
                        initPayView(payType, defaultPayType);
                    }
                    // A server-supplied WeChat app id overwrites the global Constant.APP_ID and
                    // creates api. Without it, api stays null, and isWXAppInstalledAndSupported
                    // turns channel 2 into a toast.
                    if (wxAppId != null && !"".equals(wxAppId)) {
                        Constant.APP_ID = wxAppId;
                        initWechatApi();
                    }
                    break;
                case ALIPAY_REQUEST_CODE:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // "9000" is treated as success and runs updateState. "6001" shows a cancel
                    // toast, and any other status shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        updateState();
                    } else if (TextUtils.equals(resultStatus, "6001")) {//用户中途取消
                        ToastUtil.showToast(DepositActivity.this, "支付取消");
                    } else {
                        ToastUtil.showToast(DepositActivity.this, "支付失败");
                    }
                    break;
                // Only broadcasts state 0, so this screen finishes without opening
                // DepositSuccessActivity.
                case ALIPAY_WAP_SUCCESS:
                    Log.e("wg", "已经发送广播了。");
                    Intent intent1 = new Intent();
                    intent1.setAction("com.wellanex.flow.wallet_deposit_state");
                    intent1.putExtra("state", 0);
                    LocalBroadcastManager.getInstance(DepositActivity.this).sendBroadcast(intent1);
                    break;
            }
        }
    };

    private void initWechatApi() {
        // Uses the id just stored in Constant.APP_ID. parseWeChatOrder later puts the same id into
        // PayReq.appId.
        api = WXAPIFactory.createWXAPI(DepositActivity.this, Constant.APP_ID);
    }

    /**
     * Reacts to any sender of the deposit-state action in the app. State 0 finishes the activity,
     * -1 and -2 show toasts, and a missing extra defaults to 100 and is ignored.
     */
    private BroadcastReceiver mDepositStateBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.wellanex.flow.wallet_deposit_state".equals(intent.getAction())) {
                int state = intent.getIntExtra("state", 100);
                if (state == 0) {
                    finish();
                } else if (state == -1) {
                    ToastUtil.showToast(DepositActivity.this, "支付失败");
                } else if (state == -2) {
                    ToastUtil.showToast(DepositActivity.this, "支付取消");
                }
            }
        }
    };

    private boolean isWXAppInstalledAndSupported() {
        // This is false until a wxAppId arrives with the pay-type response, because api is only
        // created then.
        return api != null && api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
    }

    protected void registerBroadcast() {
        // The manager is kept in a field so onDestroy can unregister the same receiver.
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wellanex.flow.wallet_deposit_state");
        mBroadcastManager.registerReceiver(mDepositStateBroadCast, filter);
    }

    /**
     * 页面标题
     */
    @Override
    public String getPageTitle() {
        // Returns the title text set in initView, so it depends on initView having run.
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View v) {
        // Each channel case acts only when that channel is not already chosen. It sets
        // depositType, clears all check marks through initImageView, then checks the tapped row.
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.right_title_tv:
                // Opens the wallet bill list and passes along the requestCode received at launch.
                startActivity(new Intent(DepositActivity.this, WalletBillActivity.class).putExtra("requestCode", requestCode));
                break;
            case R.id.redpacket_layout:
                if (depositType != 1) {
                    depositType = 1;
                    initImageView();
                    select_redpacket_image.setImageResource(R.drawable.sure_press2x);
                }
                break;
            case R.id.wechat_layout:
                if (depositType != 2) {
                    depositType = 2;
                    initImageView();
                    select_wechat_image.setImageResource(R.drawable.sure_press2x);
                }
                break;
            case R.id.alipay_layout:
                if (depositType != 3) {
                    depositType = 3;
                    initImageView();
                    select_alipay_image.setImageResource(R.drawable.sure_press2x);
                }
                break;
            //微信扫码支付
            case R.id.wechat_scan_layout:
                if (depositType != 4) {
                    depositType = 4;
                    initImageView();
                    select_wechat_scan_image.setImageResource(R.drawable.sure_press2x);
                }
                break;
            //微信wap支付
            case R.id.wechat_wap_layout:
                if (depositType != 5) {
                    depositType = 5;
                    initImageView();
                    select_wechat_wap_img.setImageResource(R.drawable.sure_press2x);
                }
                break;
            //支付宝wap支付
            case R.id.ali_wap_layout:
                if (depositType != 6) {
                    depositType = 6;
                    initImageView();
                    select_ali_wap_img.setImageResource(R.drawable.sure_press2x);
                }
                break;
            case R.id.coupon_layout:
                // A 1000 ms guard keeps a double tap from opening two coupon dialogs.
                if (!ClickUtils.isFastDoubleClick(R.id.coupon_layout, 1000))
                    showSelectCoupon();
                break;
            //支付宝扫码支付
            case R.id.ali_scan_layout:
                if (depositType != 7) {
                    depositType = 7;
                    initImageView();
                    select_ali_scan_img.setImageResource(R.drawable.sure_press2x);
                }
                break;
            case R.id.deposit_layout:
                // A 2000 ms guard keeps a repeated tap from placing a second order before the
                // first responds.
                if (!ClickUtils.isFastDoubleClick(R.id.deposit_layout, 2000))
                    checkData();
                break;
        }
    }

    /**
     * Sets all seven channel markers to unchecked. Callers then check the single chosen one, which
     * keeps exactly one marker lit.
     */
    public void initImageView() {
        select_redpacket_image.setImageResource(R.drawable.sure_not2x);
        select_wechat_image.setImageResource(R.drawable.sure_not2x);
        select_alipay_image.setImageResource(R.drawable.sure_not2x);
        select_wechat_scan_image.setImageResource(R.drawable.sure_not2x);
        select_wechat_wap_img.setImageResource(R.drawable.sure_not2x);
        select_ali_wap_img.setImageResource(R.drawable.sure_not2x);
        select_ali_scan_img.setImageResource(R.drawable.sure_not2x);

    }

    /**
     * payType is a comma-separated list of channel keys. For example, "aliPay,wechatScan" makes
     * alipay_layout and wechat_scan_layout visible. Unknown keys, and keys with surrounding
     * spaces, match nothing and are skipped.
     */
    private void initPayView(String payType, String defaultPay) {
        String[] payTypeList = payType.split(",");
        for (String type : payTypeList) {
            if ("wechat".equals(type)) {
                wechat_layout.setVisibility(View.VISIBLE);
            } else if ("aliPay".equals(type)) {
                alipay_layout.setVisibility(View.VISIBLE);
            } else if ("wechatScan".equals(type)) {
                wechat_scan_layout.setVisibility(View.VISIBLE);
            } else if ("wechatWap".equals(type)) {
                wechat_wap_layout.setVisibility(View.VISIBLE);
            } else if ("aliWap".equals(type)) {
                ali_wap_layout.setVisibility(View.VISIBLE);
            } else if ("aliScan".equals(type)) {
                ali_scan_laout.setVisibility(View.VISIBLE);
            }
        }
        // defaultPay sets both the check mark and depositType. If it matches no key, depositType
        // keeps its prior value (3 at first) and no marker is checked.
        if (defaultPay.equals("wechat")) {
            select_wechat_image.setImageResource(R.drawable.sure_press2x);
            depositType = 2;
        } else if (defaultPay.equals("aliPay")) {
            select_alipay_image.setImageResource(R.drawable.sure_press2x);
            depositType = 3;
        } else if (defaultPay.equals("wechatScan")) {
            select_wechat_scan_image.setImageResource(R.drawable.sure_press2x);
            depositType = 4;
        } else if (defaultPay.equals("wechatWap")) {
            select_wechat_wap_img.setImageResource(R.drawable.sure_press2x);
            depositType = 5;
        } else if (defaultPay.equals("aliWap")) {
            select_ali_wap_img.setImageResource(R.drawable.sure_press2x);
            depositType = 6;
        } else if (defaultPay.equals("aliScan")) {
            select_ali_scan_img.setImageResource(R.drawable.sure_press2x);
            depositType = 7;
        }
    }

    /**
     * Opens a bottom dialog listing coupons. It returns without a dialog when there are none.
     */
    private void showSelectCoupon() {
        final int couponNums = couponDatas.size();
        if (couponNums <= 0) return;
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.deposit_select_coupon_dialog)
                .setText(R.id.tv_title, "优惠券")
                .fullWith()
                .fromBottom(false)
                .addDefaultAnimation()
                .show();
        dialog.setOnClickListener(R.id.close_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        ListView listView = (ListView) dialog.getView(R.id.listview);
        // The list is sized to show at most four rows, each 50dp with a 1dp divider. Three coupons
        // give 3*50 + 2*1 = 152dp; five or more are capped at 4*50 + 3*1 = 203dp and scroll.
        int itemHeight = UiUtils.dip2px(this, 50);
        int dividerHeigth = UiUtils.dip2px(this, 1);
        int maxCount = 4;
        if (couponNums <= maxCount) {
            listView.getLayoutParams().height = itemHeight * couponNums + (couponNums - 1) * dividerHeigth;
        } else {
            listView.getLayoutParams().height = itemHeight * maxCount + (maxCount - 1) * dividerHeigth;
        }
        LinearLayout targetLayout = (LinearLayout) dialog.getView(R.id.target_layout);
        targetLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The container adds room for one more row, a divider and 65dp. For three coupons that is
        // roughly 152 + 50 + 1 + 65 = 268dp, with each part converted to pixels separately.
        targetLayout.getLayoutParams().height = listView.getLayoutParams().height + itemHeight + dividerHeigth + UiUtils.dip2px(this, 65);
        final CouponSelectAdapter couponAdapter = new CouponSelectAdapter(this, couponDatas, R.layout.item_list, itemHeight);
        listView.setAdapter(couponAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping marks the bean selected. Only when its id differs from the current
                // coupon are the others cleared, the choice stored and the label updated. The
                // dialog closes in both cases.
                DepositInfo.LotteryListBean bean = couponDatas.get(position);
                bean.setSelected(true);
                // lotteryListBean is non-null here, because refreshPriceList sets it whenever
                // couponDatas has entries and this dialog only opens then.
                if (bean.getLotteryId() != lotteryListBean.getLotteryId()) {
                    for (DepositInfo.LotteryListBean info : couponDatas) {
                        if (info.getLotteryId() != bean.getLotteryId()) {
                            info.setSelected(false);
                        }
                    }
                    lotteryListBean = bean;
                    couponAdapter.notifyDataSetChanged();
                    select_coupon_tv.setText(lotteryListBean.getProductName());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Validates the price choice, records it in resultStrs, then sends the order request that
     * matches depositType. Any click on the confirm button is reported to SubmitService first,
     * even one that fails validation.
     */
    private void checkData() {
        SubmitService.startSubmitService("充值页-确定充值", loginInfo == null ? "0" : loginInfo.getUserId());
        // Catches both "nothing chosen" (-1) and an index left over from a list that has since
        // shrunk.
        if (selectedPosition < 0 || selectedPosition > datas.size() - 1) {
            ToastUtil.showToast(this, "请选择充值类型");
            return;
        }
        resultStrs.clear();//清空数据
        resultStrs.add(loginInfo.getUserPhone());
        resultStrs.add(datas.get(selectedPosition).getDiscountPrice() + "");
        resultStrs.add(datas.get(selectedPosition).getSpecPrice() + "");
        switch (depositType) {
            case 1:
                // Compares the usable red-packet balance, parsed as a float, with the spec price
                // of the chosen option. For example, a balance of "80.5" against a price of 100
                // shows the insufficient-balance toast and sends nothing.
                if (Float.parseFloat(depositInfo.getUsableRedPacket()) >= datas.get(selectedPosition).getSpecPrice()) {
                    requestParams(REDPACKET_REQUEST_CODE);
                } else {
                    ToastUtil.showToast(DepositActivity.this, "您的红包余额不足哦");
                }
                break;
            case 2:
                // The WeChat app order is only requested when the app is present and supports the
                // API. Otherwise the user is asked to open or upgrade it.
                if (isWXAppInstalledAndSupported())
                    requestParams(WECHATPAY_REQUEST_CODE);
                else
                    ToastUtil.showToast(DepositActivity.this, "请打开微信或者升级微信版本");
                break;
            case 3:
                // Cases 3 to 7 send the order without any client-side check. They differ only in
                // the payFlag that requestParams adds.
                requestParams(ALIPAY_REQUEST_CODE);
                break;
            case 4:
                requestParams(WECHAT_SCAN_CODE);
                break;
            case 5:
                requestParams(WCHAT_WAP_CODE);
                break;
            case 6:
                requestParams(ALI_WAP_CODE);
                break;
            case 7:
                requestParams(ALI_SCAN_CODE);
                break;
        }
    }

    /**
     * Keeps single selection in the price grid. Tapping the already selected item only sets it
     * selected again, with no refresh.
     */
    class MyOnDepositListener implements DepositAdapter.OnDepositListener {

        @Override
        public void onItemClick(int position, View view) {
            datas.get(position).setSelected(true);
            if (position != selectedPosition) {
                for (int i = 0; i < datas.size(); i++) {
                    if (i != position)
                        datas.get(i).setSelected(false);
                }
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies the price-list response to the screen. Parse errors thrown here, such as a
     * non-numeric picture size, reach the catch in onResponse and show the parse-error toast.
     */
    private void refreshPriceList() {
        if (depositInfo == null) {
            ToastUtil.showToast(DepositActivity.this, "加载数据失败");
            return;
        }
        // An empty or missing option list keeps the previous datas instead of clearing it.
        if (depositInfo.getReturnMsg() != null && depositInfo.getReturnMsg().size() > 0) {
            datas.clear();
            datas.addAll(depositInfo.getReturnMsg());
        }
        for (int i = 0; i < datas.size(); i++) {
            // Preselects the first option named "100元". If there is none, selectedPosition keeps
            // its prior value, -1 on first load, and the user must tap an option.
            if ("100元".equals(datas.get(i).getSpecName())) {
                datas.get(i).setSelected(true);
                selectedPosition = i;
                break;
            }
        }
        // Coupons are always replaced. The first one becomes the default and its name is shown on
        // the coupon row.
        couponDatas.clear();
        if (depositInfo.getLotteryList() != null && depositInfo.getLotteryList().size() > 0) {
            couponDatas.addAll(depositInfo.getLotteryList());
            couponDatas.get(0).setSelected(true);
            lotteryListBean = couponDatas.get(0);
            select_coupon_tv.setText(couponDatas.get(0).getProductName());
        } else {
            lotteryListBean = null;
            select_coupon_tv.setText("暂无可用的优惠券");
        }
        float gifWidth = Float.parseFloat(depositInfo.getPictureWidth());
        float gifHeigth = Float.parseFloat(depositInfo.getPictureHeight());
        // The ad area takes the aspect ratio width/height. For example, 750 and 300 give 2.5.
        ratio_layout.setRatio(gifWidth / gifHeigth);
        BitmapManager.get().display(image_ad, depositInfo.getPictureUrl());
        tv_redpacket_balance.setText("余额 " + depositInfo.getUsableRedPacket() + " 元");
        tv_sure_deposit.setText(depositInfo.getButtonName());
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the form for one request code and passes it on together with that code. Every order
     * code posts to the same order endpoint and differs only in payFlag. lotteryId is added only
     * when a coupon is chosen, and all order codes read datas at selectedPosition, which checkData
     * has already validated.
     */
    private void requestParams(int requestCode) {
        params.clear();
        String url = "";
        switch (requestCode) {
            case PRICELIST_RQUEST_CODE:
                params.put("userId", loginInfo.getUserId());
                params.put("token", loginInfo.getToken());
                url = Constant.SERVER_HOST_SSL + "/api/appStateful/findPayPriceNew";
                break;
            case QUERY_PAY_TYPE:
                // The pay-type query is the only request sent to the non-SSL host, and it carries
                // no user id or token.
                params.put("queryType", "yes");
                url = Constant.SERVER_HOST + "/api/appVisit/getNewPayType";
                break;
            case REDPACKET_REQUEST_CODE:
                params.put("userId", loginInfo.getUserId());
                params.put("priceId", datas.get(selectedPosition).getPriceId() + "");
                params.put("token", loginInfo.getToken());
                if (lotteryListBean != null)
                    params.put("lotteryId", lotteryListBean.getLotteryId() + "");
                url = Constant.SERVER_HOST_SSL + "/api/appNewAccount/updateRedpacketToWallet";
                break;
            case WECHATPAY_REQUEST_CODE:
                params.put("userId", loginInfo.getUserId());
                params.put("priceId", datas.get(selectedPosition).getPriceId() + "");
                params.put("payFlag", "weChat");
                params.put("token", loginInfo.getToken());
                if (lotteryListBean != null)
                    params.put("lotteryId", lotteryListBean.getLotteryId() + "");
                url = Constant.SERVER_HOST_SSL + "/api/payTest/getNewOrderMessage";
                break;
            case ALIPAY_REQUEST_CODE:
                params.put("userId", loginInfo.getUserId());
                params.put("priceId", datas.get(selectedPosition).getPriceId() + "");
                params.put("payFlag", "alipay");
                params.put("token", loginInfo.getToken());
                if (lotteryListBean != null)
                    params.put("lotteryId", lotteryListBean.getLotteryId() + "");
                url = Constant.SERVER_HOST_SSL + "/api/payTest/getNewOrderMessage";
                break;
            case WECHAT_SCAN_CODE:
                params.put("userId", loginInfo.getUserId());
                params.put("priceId", datas.get(selectedPosition).getPriceId() + "");
                params.put("payFlag", "wechatScan");
                params.put("token", loginInfo.getToken());
                if (lotteryListBean != null)
                    params.put("lotteryId", lotteryListBean.getLotteryId() + "");
                url = Constant.SERVER_HOST_SSL + "/api/payTest/getNewOrderMessage";
                break;
            case WCHAT_WAP_CODE:
                params.put("userId", loginInfo.getUserId());
                params.put("priceId", datas.get(selectedPosition).getPriceId() + "");
                params.put("payFlag", "wechatWap");
                params.put("token", loginInfo.getToken());
                if (lotteryListBean != null)
                    params.put("lotteryId", lotteryListBean.getLotteryId() + "");
                url = Constant.SERVER_HOST_SSL + "/api/payTest/getNewOrderMessage";
                break;
            case ALI_WAP_CODE:
                params.put("userId", loginInfo.getUserId());
                params.put("priceId", datas.get(selectedPosition).getPriceId() + "");
                params.put("payFlag", "aliWap");
                params.put("token", loginInfo.getToken());
                if (lotteryListBean != null)
                    params.put("lotteryId", lotteryListBean.getLotteryId() + "");
                url = Constant.SERVER_HOST_SSL + "/api/payTest/getNewOrderMessage";
                break;
            case ALI_SCAN_CODE:
                params.put("userId", loginInfo.getUserId());
                params.put("priceId", datas.get(selectedPosition).getPriceId() + "");
                params.put("payFlag", "aliScan");
                params.put("token", loginInfo.getToken());
                if (lotteryListBean != null)
                    params.put("lotteryId", lotteryListBean.getLotteryId() + "");
                url = Constant.SERVER_HOST_SSL + "/api/payTest/getNewOrderMessage";
                break;
        }
        requestServerData(url, params, requestCode);
    }

    private void requestServerData(String url, Map<String, String> params, final int requestCode) {
        // When isNetwork reports no connection, nothing is sent and no progress dialog appears.
        if (!isNetwork(this)) return;
        // The progress dialog is closed in both onError and onResponse.
        showProgressDialog("正在加载数据...");
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        OLog.d(TAG, "onError:" + e.getMessage());
                        cancelProgressDialog();
                        ToastUtil.showToast(DepositActivity.this, "加载数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OLog.d(TAG, "onResponse:" + response);
                        cancelProgressDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            String msg = object.optString("msg");
                            // Code 100 is success and is dispatched by request code. Code 110
                            // starts an external payment page. Any other code shows the server's
                            // msg. A missing code makes parseInt throw, which ends in the
                            // parse-error toast.
                            if (Integer.parseInt(code) == 100) {
                                if (requestCode == PRICELIST_RQUEST_CODE) {
                                    depositInfo = JSON.parseObject(response, DepositInfo.class);
                                    refreshPriceList();
                                } else if (requestCode == REDPACKET_REQUEST_CODE) {
                                    updateState();
                                }  else if (requestCode == ALIPAY_REQUEST_CODE) {
                                    parseAlipayOrder(object);
                                } else if (requestCode == WECHATPAY_REQUEST_CODE) {
                                    parseWeChatOrder(object);
                                } else if (requestCode == WECHAT_SCAN_CODE || requestCode == ALI_SCAN_CODE) {
                                    // Scan orders open the sendUrl from the first returnInfo entry
                                    // inside WebViewActivity.
                                    String sendUrl = object.optJSONArray("returnInfo").getJSONObject(0).getString("sendUrl");
                                    Intent intent = new Intent(DepositActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", sendUrl);
                                    startActivity(intent);
                                } else if (requestCode == QUERY_PAY_TYPE) {
                                    // The pay-type JSON is handed to mHandler as message 100,
                                    // which sets up the channel views and the WeChat api.
                                    Message message = new Message();
                                    message.what = 100;
                                    message.obj = object;
                                    mHandler.sendMessage(message);
                                } else if (requestCode == WCHAT_WAP_CODE || requestCode == ALI_WAP_CODE) {
                                    // Wap orders open the same kind of sendUrl with ACTION_VIEW,
                                    // so the system chooses an outside app such as a browser.
                                    String sendUrl = object.optJSONArray("returnInfo").getJSONObject(0).getString("sendUrl");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(sendUrl));
                                    startActivity(intent);
                                }
                            } else if (Integer.parseInt(code) == 110) {
                                //返回码110时,returnInfo第一项包含以逗号分隔的支付地址等信息
                                Intent intent = new Intent(DepositActivity.this, PayActivity.class);
                                JSONArray jsonArray = object.optJSONArray("returnInfo");
                                // The first returnInfo entry is split on commas. For "A,B",
                                // PayActivity opens A and PayResultTask receives B, and its
                                // success posts ALIPAY_WAP_SUCCESS.
                                final String[] urlString = jsonArray.getString(0).split(",");
                                intent.putExtra("url", urlString[0]);
                                intent.putExtra("payType", 1);
                                startActivity(intent);
                                new PayResultTask(new PayResultTask.PayResultListenner() {
                                    @Override
                                    public void success() {
                                        Message message = new Message();
                                        message.what = ALIPAY_WAP_SUCCESS;
                                        mHandler.sendMessage(message);
                                    }
                                }, urlString[1]);
                            } else {
                                ToastUtil.showToast(DepositActivity.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(DepositActivity.this, "解析数据错误");
                        }
                    }

                    // Reads the WeChat prepay fields from the first returnInfo entry and sends
                    // them to the WeChat app through api. An empty array leaves wechatPayInfo null
                    // and shows the parse-failure toast.
                    private void parseWeChatOrder(JSONObject object) throws Exception {
                        wechatPayInfo = null;
                        JSONArray array = object.optJSONArray("returnInfo");
                        if (array.length() > 0) {
                            JSONObject jsonObject = array.optJSONObject(0);
                            String sign = jsonObject.optString("sign");
                            String appid = jsonObject.optString("appId");
                            String nonceStr = jsonObject.optString("nonceStr");
                            String pack = jsonObject.optString("packageValue");
                            String partnerId = jsonObject.optString("partnerId");
                            String prepayId = jsonObject.optString("prepayId");
                            String timeStamp = jsonObject.optString("timeStamp");
                            wechatPayInfo = new WechatPayInfo(0, partnerId, prepayId, nonceStr, timeStamp, "", pack, sign, "");
                        }

                        if (wechatPayInfo != null) {
                            // Records ACCOUNT_DEPOSIT in the shared Constant.PAY_TYPE before the
                            // request is sent.
                            Constant.PAY_TYPE = WXPayEntryActivity.ACCOUNT_DEPOSIT;
                            PayReq req = new PayReq();
                            // appId comes from Constant.APP_ID, set by the pay-type response,
                            // rather than from the appId field read above.
                            req.appId = Constant.APP_ID;
                            Log.e("wg",req.appId);
                            req.partnerId = wechatPayInfo.getPartnerId();
                            req.prepayId = wechatPayInfo.getPrepayId();
                            req.nonceStr = wechatPayInfo.getNonceStr();
                            req.timeStamp = wechatPayInfo.getTimestamp();
                            req.packageValue = wechatPayInfo.getPackageValue();
                            req.sign = wechatPayInfo.getSign();
                            api.sendReq(req);
                        } else {
                            ToastUtil.showToast(DepositActivity.this, "解析数据失败");
                        }
                    }

                    // The first returnInfo entry is the Alipay order string. payV2 blocks until
                    // the user finishes, so it runs on a new thread and posts its result map to
                    // mHandler as ALIPAY_REQUEST_CODE.
                    private void parseAlipayOrder(JSONObject object) {
                        //解析成功后,去调用支付宝支付
                        JSONArray array = object.optJSONArray("returnInfo");
                        final String order = array.optString(0);
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(DepositActivity.this);
                                Map<String, String> result = alipay.payV2(order, true);
                                OLog.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = ALIPAY_REQUEST_CODE;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so that Alipay or PayResultTask results arriving later do
        // not act on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mBroadcastManager.unregisterReceiver(mDepositStateBroadCast);
        // Clears any Glide request on the ad view, then recycles its bitmap when it holds an
        // unrecycled BitmapDrawable. image_ad is nulled before the recycle.
        if (image_ad != null) {
            Glide.clear(image_ad);
            Drawable drawable = image_ad.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    image_ad = null;
                    bitmap.recycle();
                }
            }
        }
        // Requests a garbage collection after the bitmap release. The JVM may ignore the request.
        System.gc();
    }

}
