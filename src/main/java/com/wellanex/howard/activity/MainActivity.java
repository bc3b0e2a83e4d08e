/*
 * Home screen that wires its entry buttons to other screens, fills an ad banner and fills a list
 * of draws about to open. initWidget binds the views first, then starts two independent requests
 * whose callbacks fill the banner and the list. One shared Intent is reused for every launch.
 * startWithLogin redirects to LoginActivity while no login is saved in preferences.
 */
package com.wellanex.howard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.R;
import com.wellanex.howard.adapter.WillOpenAdapter;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.WillOpenInfo;
import com.wellanex.howard.bean.home.HomeAdInfo;
import com.wellanex.howard.callback.ListItemClickListener;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.ToastUtil;
import com.wellanex.howard.view.myviewpager.MyImgScroll;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 首页: ad banner, entries, and the list of draws about to open.
 */
public class MainActivity extends BaseActivity {

    /**
     * One Intent is reused for every launch, and only its target class changes. Extras added by a
     * list click stay on it and travel with later launches.
     */
    private Intent intent;
    private PreferenceUtils preferenceUtils;

    private ImageView image_back;
    private TextView center_title_tv;
    private NestedScrollView main_scroll;
    private MyImgScroll viewPager;
    private LinearLayout ovalLayout;
    private RecyclerView will_open_list;

    private WillOpenAdapter willOpenAdapter;
    /**
     * The adapter is given this same list object, so adding to it and calling notifyDataSetChanged
     * is how rows appear.
     */
    private List<WillOpenInfo.DataBean> willOpenDatas = new ArrayList<WillOpenInfo.DataBean>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        // The PreferenceUtils instance is kept for the login check in startWithLogin.
        intent = new Intent();
        preferenceUtils = new PreferenceUtils(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Views and the adapter must exist before the requests, because both callbacks use them.
        initView();
        // The two requests run independently; either can fail while the other still fills its part
        // of the page.
        requestHomeAd();
        requestWillOpen();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        main_scroll = (NestedScrollView) findViewById(R.id.main_scroll);
        viewPager = (MyImgScroll) findViewById(R.id.myvp);
        ovalLayout = (LinearLayout) findViewById(R.id.vb);
        will_open_list = (RecyclerView) findViewById(R.id.will_open_list);

        image_back.setOnClickListener(this);
        findViewById(R.id.main_deposit_tv).setOnClickListener(this);
        findViewById(R.id.main_device_deposit_tv).setOnClickListener(this);
        findViewById(R.id.main_help_center_tv).setOnClickListener(this);
        findViewById(R.id.main_wifi_pass_tv).setOnClickListener(this);
        findViewById(R.id.main_safety_setting_tv).setOnClickListener(this);
        findViewById(R.id.main_login_tv).setOnClickListener(this);
        center_title_tv.setText("首页");

        willOpenAdapter = new WillOpenAdapter(this, willOpenDatas);
        willOpenAdapter.setItemClickListener(new ListItemClickListener<WillOpenInfo.DataBean>() {
            @Override
            public void onItemClick(WillOpenInfo.DataBean dataBean) {
                intent.setClass(MainActivity.this, MyOpenDetailActivity.class);
                Bundle bundle = new Bundle();
                // Both ids come from the item's nested activity object and go to the detail screen
                // under these keys.
                bundle.putInt("activityId", dataBean.getActivity().getId());
                bundle.putInt("commodityId", dataBean.getActivity().getCommodityId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The adapter inflates rows without a parent: rows get these params and fill the width.
        will_open_list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // The list starts empty; requestWillOpen fills it later.
        will_open_list.setAdapter(willOpenAdapter);
    }

    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    /**
     * Called by the banner for an ad of type 1: scrolls the page to the will-open list.
     */
    public void setSelectedWillOpen() {
        // Uses the list's top offset inside its parent as the scroll target.
        main_scroll.scrollTo(0, will_open_list.getTop());
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.main_deposit_tv:
                // Top-up and device top-up need a saved login; the remaining entries open
                // directly.
                startWithLogin(DepositActivity.class);
                break;
            case R.id.main_device_deposit_tv:
                startWithLogin(DeviceDepositActivity.class);
                break;
            case R.id.main_help_center_tv:
                intent.setClass(this, HelpCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.main_wifi_pass_tv:
                intent.setClass(this, AlterWifiPassActivity.class);
                startActivity(intent);
                break;
            case R.id.main_safety_setting_tv:
                intent.setClass(this, SafetySettingActivity.class);
                startActivity(intent);
                break;
            case R.id.main_login_tv:
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Screens that read the saved LoginInfo open LoginActivity instead while none is saved.
     */
    private void startWithLogin(Class<?> cls) {
        // Only the presence of a saved LoginInfo is checked, not whether its token still works.
        if (preferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY) != null) {
            intent.setClass(this, cls);
        } else {
            intent.setClass(this, LoginActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Fetches the banner ads with no parameters; code 100 starts the banner, any other code toasts
     * msg.
     */
    private void requestHomeAd() {
        OkHttpUtils
                .post()
                .url(Constant.SERVER_HOST + "/api/appVisit/getHomeAd")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            if (Integer.parseInt(code) == 100) {
                                HomeAdInfo homeAdInfo = JSON.parseObject(response, HomeAdInfo.class);
                                // The banner gets this activity, the parsed ad list, the dot
                                // container, an item layout and the focused and normal dot
                                // drawables.
                                viewPager.start(MainActivity.this, homeAdInfo.getReturnMsg(), 7000, ovalLayout, R.layout.csl_ad_bottom_item,
                                        R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
                            } else {
                                ToastUtil.showToast(MainActivity.this, jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed, and the banner stays unstarted.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches only the first page of 10 draws; nothing asks for later pages.
     */
    private void requestWillOpen() {
        OkHttpUtils
                .post()
                .url(Constant.API_HOST + "/hydbWS/json/hydb/activity_searchWillOpen.ws")
                .addParams("page", "1")
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse:" + response);
                        try {
                            String status = new JSONObject(response).optString("status");
                            // This API reports success as status 0, not code 100, and any other
                            // status is ignored without a message.
                            if (Integer.parseInt(status) == 0) {
                                // Appends to the list. This runs once per initWidget, so the list
                                // starts empty.
                                willOpenDatas.addAll(JSON.parseObject(response, WillOpenInfo.class).getData());
                                willOpenAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
