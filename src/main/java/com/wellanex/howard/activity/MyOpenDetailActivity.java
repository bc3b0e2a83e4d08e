/*
 * Shows the detail page of one prize-draw activity, picked by the "activityId" and "commodityId"
 * extras, as a pull-to-refresh list with a banner and info header, a tab bar header and a footer.
 * Choosing one of four tabs goes through setSelectType, then requestParams and requestServer,
 * which post to a tab-specific endpoint and parse the reply into drawDetailInfo, oldDrawInfo or
 * shareOrderInfo. refreshData then fills the header and appends rows to parentLists, the list
 * shared with the adapter. When the reply names a winner, requestNewActivity looks up the newest
 * activity for the same commodity so the user can jump to it. A local pay-success broadcast sets a
 * flag that the next onResume uses to reload the first tab.
 */
package com.wellanex.howard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.R;
import com.wellanex.howard.adapter.WillOpenDetailAdapter;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.DrawDetailInfo;
import com.wellanex.howard.bean.ImgBean;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.bean.OldDrawInfo;
import com.wellanex.howard.bean.ParentBean;
import com.wellanex.howard.bean.ShareOrderInfo;
import com.wellanex.howard.bean.flow.NewDrawInfo;
import com.wellanex.howard.bitmap.BitmapManager;
import com.wellanex.howard.callback.DrawDetailMenuShowListener;
import com.wellanex.howard.callback.DrawDetailMoveTopListener;
import com.wellanex.howard.service.SubmitService;
import com.wellanex.howard.utils.DateUtils;
import com.wellanex.howard.utils.DensityUtils;
import com.wellanex.howard.utils.OLog;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.StringUtils;
import com.wellanex.howard.utils.TimeTools;
import com.wellanex.howard.utils.ToastUtil;
import com.wellanex.howard.view.CircleImageView;
import com.wellanex.howard.view.SaleProgeress;
import com.wellanex.howard.view.myviewpager.DrawImgScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The tab bar appears twice: once inside the list header (the camelCase fields) and once in the
 * activity layout (the underscore fields), which the adapter shows or hides. Both are kept in step
 * by setVisibile.
 */
public class MyOpenDetailActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv;

    private ImageView go_to_top;
    private LinearLayout parentTypeLayout;
    private LinearLayout postTypeLayout;
    private TextView forum_newest_tv;
    private TextView forum_red_tv;
    private TextView forum_essence_tv;
    private TextView forum_screen_tv;
    private RelativeLayout rlayout_newest;
    private RelativeLayout rlayout_red;
    private RelativeLayout rlayout_essence;
    private RelativeLayout rlayout_screen;
    private View view_1;
    private View view_2;
    private View view_3;
    private View view_4;

    private RelativeLayout now_drwa_layout;
    private TextView tv_count_hourse;
    private TextView tv_count_minute;
    private TextView tv_count_second;
    private TextView now_draw_tv;

    private RelativeLayout look_next_layout;
    private TextView look_next_tv;


    private PullToRefreshListView postPullListView;
    private ListView mPullLv;
    public DrawImgScroll viewPager;
    private LinearLayout ovalLayout;

    /**
     * Receives parentLists itself, so the list must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private WillOpenDetailAdapter mAdapter;
    private TextView tv_commodity_name;
    private TextView tv_show_name;
    private TextView tv_total_count;
    private SaleProgeress start_progressbar;
    private TextView tv_join_count;
    private LinearLayout winner_layout;
    private CircleImageView img_winner;
    private TextView tv_win_user;
    private TextView tv_current_join;
    private TextView tv_win_number;
    private TextView tv_open_time;
    private View headView2;
    private TextView forumNewestTv;
    private TextView forumRedTv;
    private TextView forumEssenceTv;
    private TextView forumScreenTv;
    private RelativeLayout rlayoutNewest;
    private RelativeLayout rlayoutRed;
    private RelativeLayout rlayoutEssence;
    private RelativeLayout rlayoutScreen;
    private View view1;
    private View view2;
    private View view3;
    private View view4;

    /**
     * Holds the saved login object; checkLogin re-reads it on each call.
     */
    private PreferenceUtils mPreferenceUtils;
    /**
     * Filled only by tab 1 or 2 replies, yet refreshData reads it for every tab, so tabs 3 and 4
     * show data only after a tab 1 or 2 reply has set it.
     */
    private DrawDetailInfo drawDetailInfo;
    private OldDrawInfo oldDrawInfo;
    private ShareOrderInfo shareOrderInfo;
    /**
     * Tab whose data is requested and shown; setSelectType sets it, and requestServer drops
     * replies whose tab differs from it.
     */
    private int orderType = 1;
    /**
     * Tab the user last picked; the click handlers compare against it so a second tap on the same
     * tab sends no new request.
     */
    private int currentType = orderType;
    /**
     * Shared request parameters, cleared and refilled by requestParams before each request.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private LoginInfo loginInfo;
    private LocalBroadcastManager mBroadcastManager;
    private Intent intent;
    /**
     * Read from the intent extras in initData and sent with tab 1, 2 and 3 requests.
     */
    private int activityId = -1;
    private int commodityId = -1;
    /**
     * Stay -1 until parseNewActivityId finds a newer activity; the "look next" click only
     * navigates when both are above zero.
     */
    private int newActivityId = -1;
    private int newCommodityId = -1;

    private List<String> topImgUrls = new ArrayList<String>();
    private List<ParentBean> parentLists = new ArrayList<ParentBean>();
    /**
     * Next page to request. A new tab or a pull-down resets it to 1, and refreshData adds 1 only
     * when a page brings rows.
     */
    private int mPage = 1;
    /**
     * Set in onDestroy so network callbacks that arrive later return without touching views.
     */
    private boolean isDestroy;
    /**
     * Stays empty until the first page-1 refresh, so the countdown is started once per activity.
     */
    private String finishTimeStr = "";

    private CountDownTimer countDownTimer;

    /**
     * Set by the pay-success broadcast and cleared by the next page-1 refresh.
     */
    private boolean isNeedRefresh = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.my_open_detail_activity);
    }

    /**
     * Returns the header title text, which initView sets.
     */
    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    /**
     * Reports a page-open event with the user id, or "0" when loginInfo is still null at this
     * point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SubmitService.startSubmitService("点击商品-前往查看",
                loginInfo == null ? "0" : loginInfo.getUserId());
    }

    /**
     * Reads the activity and commodity ids from the launch extras, loads the saved login and
     * registers the pay-success receiver.
     */
    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        activityId = bundle.getInt("activityId");
        commodityId = bundle.getInt("commodityId");
        mPreferenceUtils = new PreferenceUtils(this);
        loginInfo = (LoginInfo) mPreferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY);
        intent = new Intent();
        registerBroadcast();
        OLog.e(MyOpenDetailActivity.class.getSimpleName(), "activityId=" + activityId + "---commodityId=" + commodityId);
    }

    /**
     * The order matters: initHeader looks up widgets that initView found, and its closing
     * setSelectType call already uses mAdapter, which initPost has not created yet.
     */
    @Override
    public void initWidget() {
        initView();
        initHeader();
        initPost();
    }

    /**
     * Finds the top bar and the tab bar in the activity layout and sends all their clicks to
     * widgetClick.
     */
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        center_title_tv.setText("抽奖详情");

        postPullListView = (PullToRefreshListView) findViewById(R.id.post_pull_list);
        go_to_top = (ImageView) findViewById(R.id.go_to_top);

        parentTypeLayout = (LinearLayout) findViewById(R.id.type_parent_layout);
        postTypeLayout = (LinearLayout) findViewById(R.id.llayout_post_type);

        forum_newest_tv = (TextView) findViewById(R.id.forum_newest_tv);
        forum_red_tv = (TextView) findViewById(R.id.forum_red_tv);
        forum_essence_tv = (TextView) findViewById(R.id.forum_essence_tv);
        forum_screen_tv = (TextView) findViewById(R.id.forum_screen_tv);

        rlayout_newest = (RelativeLayout) findViewById(R.id.rlayout_newest);
        rlayout_red = (RelativeLayout) findViewById(R.id.rlayout_red);
        rlayout_essence = (RelativeLayout) findViewById(R.id.rlayout_essence);
        rlayout_screen = (RelativeLayout) findViewById(R.id.rlayout_screen);

        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        view_4 = findViewById(R.id.view_4);

        now_drwa_layout = (RelativeLayout) findViewById(R.id.now_drwa_layout);
        tv_count_hourse = (TextView) findViewById(R.id.tv_count_hourse);
        tv_count_minute = (TextView) findViewById(R.id.tv_count_minute);
        tv_count_second = (TextView) findViewById(R.id.tv_count_second);
        now_draw_tv = (TextView) findViewById(R.id.now_draw_tv);
        look_next_layout = (RelativeLayout) findViewById(R.id.look_next_layout);
        look_next_tv = (TextView) findViewById(R.id.look_next_tv);

        // These clicks go through widgetClick, while the header tab bar further down uses
        // TypeClickListener; both run the same tab logic.
        image_back.setOnClickListener(this);
        go_to_top.setOnClickListener(this);
        rlayout_newest.setOnClickListener(this);
        rlayout_red.setOnClickListener(this);
        rlayout_essence.setOnClickListener(this);
        rlayout_screen.setOnClickListener(this);
        now_draw_tv.setOnClickListener(this);
        look_next_tv.setOnClickListener(this);
    }

    /**
     * Builds the list header and footer, sizes the banner and selects the first tab, which sends
     * the first data request.
     */
    private void initHeader() {
        mPullLv = postPullListView.getRefreshableView();
        postPullListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Inflated with a null parent, so the layout parameters of their root views come from the
        // list once added.
        View headView1 = LayoutInflater.from(this).inflate(R.layout.draw_detail_head, null);
        headView2 = LayoutInflater.from(this).inflate(R.layout.draw_detail_head_bottom, null);
        View footView = LayoutInflater.from(this).inflate(R.layout.draw_detail_foot, null);
        mPullLv.addHeaderView(headView1);
        mPullLv.addHeaderView(headView2);
        mPullLv.addFooterView(footView);
        viewPager = (DrawImgScroll) headView1.findViewById(R.id.myvp);
        // banner spans the screen width at a 2:1 aspect ratio
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // For example, a 1080-pixel-wide screen gives a banner 1080 wide and 1080 * 400 / 800 =
        // 540 high.
        int width = DensityUtils.getScreenW(this);
        para.width = width;
        para.height = (int) ((float) width * (float) 400 / (float) 800);
        viewPager.setLayoutParams(para);
        ovalLayout = (LinearLayout) headView1.findViewById(R.id.vb);

        tv_commodity_name = (TextView) headView1.findViewById(R.id.tv_commodity_name);
        tv_show_name = (TextView) headView1.findViewById(R.id.tv_show_name);
        tv_total_count = (TextView) headView1.findViewById(R.id.tv_total_count);
        start_progressbar = (SaleProgeress) headView1.findViewById(R.id.start_progressbar);
        tv_join_count = (TextView) headView1.findViewById(R.id.tv_join_count);
        winner_layout = (LinearLayout) headView1.findViewById(R.id.winner_layout);
        img_winner = (CircleImageView) headView1.findViewById(R.id.img_winner);
        tv_win_user = (TextView) headView1.findViewById(R.id.tv_win_user);
        tv_current_join = (TextView) headView1.findViewById(R.id.tv_current_join);
        tv_win_number = (TextView) headView1.findViewById(R.id.tv_win_number);
        tv_open_time = (TextView) headView1.findViewById(R.id.tv_open_time);
        // Same ids as the activity-level tab bar, but looked up inside headView2, so these are the
        // copies that scroll with the list.
        forumNewestTv = (TextView) headView2.findViewById(R.id.forum_newest_tv);
        forumRedTv = (TextView) headView2.findViewById(R.id.forum_red_tv);
        forumEssenceTv = (TextView) headView2.findViewById(R.id.forum_essence_tv);
        forumScreenTv = (TextView) headView2.findViewById(R.id.forum_screen_tv);
        rlayoutNewest = (RelativeLayout) headView2.findViewById(R.id.rlayout_newest);
        rlayoutRed = (RelativeLayout) headView2.findViewById(R.id.rlayout_red);
        rlayoutEssence = (RelativeLayout) headView2.findViewById(R.id.rlayout_essence);
        rlayoutScreen = (RelativeLayout) headView2.findViewById(R.id.rlayout_screen);

        view1 = headView2.findViewById(R.id.view_1);
        view2 = headView2.findViewById(R.id.view_2);
        view3 = headView2.findViewById(R.id.view_3);
        view4 = headView2.findViewById(R.id.view_4);

        rlayoutNewest.setOnClickListener(new TypeClickListener());
        rlayoutRed.setOnClickListener(new TypeClickListener());
        rlayoutEssence.setOnClickListener(new TypeClickListener());
        rlayoutScreen.setOnClickListener(new TypeClickListener());

        // Selecting tab 1 here resets mPage and sends the page-1 request for the detail list.
        setSelectType(orderType);
    }

    /**
     * Attaches the adapter and wires its visibility callbacks and the pull-to-refresh paging.
     */
    private void initPost() {
        mAdapter = new WillOpenDetailAdapter(this, parentLists, postPullListView);
        mPullLv.setAdapter(mAdapter);

        // The adapter decides when the activity-level copy of the tab bar is shown; this callback
        // applies its choice to both containers.
        mAdapter.setMenuShowListener(new DrawDetailMenuShowListener() {
            @Override
            public void isVisible(int isVisibility) {
                postTypeLayout.setVisibility(isVisibility);
                parentTypeLayout.setVisibility(isVisibility);
            }
        });

        // The adapter likewise decides when the "go to top" button is visible.
        mAdapter.setMoveToListener(new DrawDetailMoveTopListener() {
            @Override
            public void isVisible(int isVisibility) {
                go_to_top.setVisibility(isVisibility);
            }
        });


        postPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getPullToTimeLable(MyOpenDetailActivity.this));
                // A pull-down always reloads page 1 of the current tab; refreshData then clears
                // the old rows.
                mPage = 1;
                requestParams(orderType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for mPage, which refreshData already advanced after the last
                // non-empty page.
                requestParams(orderType);
            }

        });

    }

    /**
     * Handles the top bar, the activity-level tab bar and the two buttons in the bottom area.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            // Scrolls back to the first row and hides the floating tab bar, which is needed only
            // while the header tab bar is scrolled away.
            case R.id.go_to_top:
                mPullLv.setSelection(0);
                postTypeLayout.setVisibility(View.GONE);
                parentTypeLayout.setVisibility(View.GONE);
                break;
            // Each tab case records the new tab and reloads it; a tap on the tab already in
            // currentType does nothing.
            case R.id.rlayout_newest:
                if (currentType != 1) {
                    currentType = 1;
                    setSelectType(currentType);
                }
                break;
            case R.id.rlayout_red:
                if (currentType != 2) {
                    currentType = 2;
                    setSelectType(currentType);
                }
                break;
            case R.id.rlayout_essence:
                if (currentType != 3) {
                    currentType = 3;
                    setSelectType(currentType);
                }
                break;
            case R.id.rlayout_screen:
                if (currentType != 4) {
                    currentType = 4;
                    setSelectType(currentType);
                }
                break;
            // Checks the login again at tap time; without one, the shared intent field is pointed
            // at the login screen instead.
            case R.id.now_draw_tv:
                if (checkLogin()) {
                    intent.setClass(this, RightNowDrawActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the commodity from the last tab 1 or 2 reply as the serializable
                    // "data" extra.
                    bundle.putSerializable("data", drawDetailInfo.getData().getCommodity());
                    intent.putExtras(bundle);
                } else {
                    intent.setClass(this, LoginActivity.class);
                }
                startActivity(intent);
                break;
            // Opens a fresh instance of this screen for the newer activity and finishes this one;
            // the ids are set only by parseNewActivityId.
            case R.id.look_next_tv:
                if (newActivityId > 0 && newCommodityId > 0) {
                    Intent intent = new Intent(this, MyOpenDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("activityId", newActivityId);
                    bundle.putInt("commodityId", newCommodityId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(this, "该商品暂无最新活动，敬请期待~");
                }
                break;
        }
    }

    /**
     * Restarts the banner timer and, after a pay-success broadcast, jumps back to tab 1 and
     * reloads page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // startTime stops the banner timer before starting it, so it is started again from a
        // stopped state each time the screen resumes.
        startTime();
        if (isNeedRefresh) {
            currentType = 1;
            setSelectType(currentType);
        }
    }

    /**
     * Stops the banner timer while the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopTime();
    }

    /**
     * Listens through LocalBroadcastManager, which delivers only broadcasts sent inside this app's
     * process; onDestroy unregisters it.
     */
    protected void registerBroadcast() {
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wellanex.flow.draw_pay_success");
        mBroadcastManager.registerReceiver(mBroadCast, filter);
    }

    /**
     * Only sets a flag; the reload itself happens in onResume, once the screen is back in the
     * foreground.
     */
    private BroadcastReceiver mBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.wellanex.flow.draw_pay_success".equals(action)) {
                isNeedRefresh = true;
            }
        }
    };

    /**
     * Re-reads the saved login each call and refreshes the loginInfo field; it returns true only
     * when a login object is stored.
     */
    public boolean checkLogin() {
        loginInfo = (LoginInfo) mPreferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY);
        if (loginInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing until initHeader has bound viewPager.
     */
    public void startTime() {
        if (viewPager != null) {
            viewPager.stopTimer();
            viewPager.startTimer();
        }
    }

    /**
     * Also does nothing when viewPager is null.
     */
    public void stopTime() {
        if (viewPager != null) {
            viewPager.stopTimer();
        }
    }

    /**
     * Moves the selection marks to the given tab, makes it the requested tab and reloads its page
     * 1; a type outside 1 to 4 leaves orderType unchanged but still reloads page 1.
     */
    private void setSelectType(int type) {
        switch (type) {
            case 1:
                setVisibile(true, false, false, false);
                orderType = 1;
                break;
            case 2:
                setVisibile(false, true, false, false);
                orderType = 2;
                break;
            case 3:
                setVisibile(false, false, true, false);
                orderType = 3;
                break;
            case 4:
                setVisibile(false, false, false, true);
                orderType = 4;
                // Picking tab 4 also reports an analytics event with the user id, or "0" when
                // there is no login.
                SubmitService.startSubmitService("奖品页-晒单分享",
                        loginInfo == null ? "0" : loginInfo.getUserId());
                break;
        }
        // Always restarts paging, so a tab switch never appends to rows of the previous tab.
        mPage = 1;
        requestParams(orderType);
    }

    /**
     * Applies one selection state to both tab bars: the selected text state and the marker view
     * under each tab, which becomes INVISIBLE rather than GONE so the tab widths stay put.
     */
    private void setVisibile(boolean isNewest, boolean isRed, boolean isEssence, boolean isScreen) {
        forumNewestTv.setSelected(isNewest);
        forumRedTv.setSelected(isRed);
        forumEssenceTv.setSelected(isEssence);
        forumScreenTv.setSelected(isScreen);

        if (isNewest) {
            view1.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.INVISIBLE);
        }
        if (isRed) {
            view2.setVisibility(View.VISIBLE);
        } else {
            view2.setVisibility(View.INVISIBLE);
        }
        if (isEssence) {
            view3.setVisibility(View.VISIBLE);
        } else {
            view3.setVisibility(View.INVISIBLE);
        }
        if (isScreen) {
            view4.setVisibility(View.VISIBLE);
        } else {
            view4.setVisibility(View.INVISIBLE);
        }
        // The same four flags for the activity-level copy of the tab bar.
        forum_newest_tv.setSelected(isNewest);
        forum_red_tv.setSelected(isRed);
        forum_essence_tv.setSelected(isEssence);
        forum_screen_tv.setSelected(isScreen);

        if (isNewest) {
            view_1.setVisibility(View.VISIBLE);
        } else {
            view_1.setVisibility(View.INVISIBLE);
        }
        if (isRed) {
            view_2.setVisibility(View.VISIBLE);
        } else {
            view_2.setVisibility(View.INVISIBLE);
        }
        if (isEssence) {
            view_3.setVisibility(View.VISIBLE);
        } else {
            view_3.setVisibility(View.INVISIBLE);
        }
        if (isScreen) {
            view_4.setVisibility(View.VISIBLE);
        } else {
            view_4.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds the screen from the last parsed replies; type picks which reply fills the list. It
     * expects drawDetailInfo to be set even for types 3 and 4.
     */
    private void refreshData(int type) {
        DrawDetailInfo.DataBean.CommodityBean mCommodityBean = drawDetailInfo.getData().getCommodity();
        String picPath = mCommodityBean.getUrlPrefix();
        // A page-1 refresh re-enables paging in both directions, hides the floating tab bar, drops
        // the old rows and clears the pay-success flag.
        if (mPage == 1) {
            postPullListView.setMode(PullToRefreshBase.Mode.BOTH);
            parentTypeLayout.setVisibility(View.GONE);
            parentLists.clear();
            mAdapter.setLineShow(true);
            isNeedRefresh = false;
            // The countdown length is the finish time minus now; for example, a finish time 90
            // seconds away starts a 90000 ms timer.
            if (TextUtils.isEmpty(finishTimeStr)) {
                finishTimeStr = mCommodityBean.getActivity().getFinishTime();
                setCountdownTime((TimeTools.strToMillis(finishTimeStr) - System.currentTimeMillis()));
            }
            // The banner is built once: up to three introduction images, each joined to the URL
            // prefix, and blank ones are skipped.
            if (topImgUrls.size() < 1) {
                if (!StringUtils.isNullWithTrim(mCommodityBean.getIntroduceImg1())) {
                    topImgUrls.add(picPath + mCommodityBean.getIntroduceImg1());
                }
                if (!StringUtils.isNullWithTrim(mCommodityBean.getIntroduceImg2())) {
                    topImgUrls.add(picPath + mCommodityBean.getIntroduceImg2());
                }
                if (!StringUtils.isNullWithTrim(mCommodityBean.getIntroduceImg3())) {
                    topImgUrls.add(picPath + mCommodityBean.getIntroduceImg3());
                }
                // Starts the banner with the collected URLs and the dot indicator layouts; it is
                // not called again on later refreshes because topImgUrls is no longer empty.
                viewPager.start(this, topImgUrls, 7000, ovalLayout, R.layout.csl_ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
            }
        }
        // The header info is refreshed on every reply, whatever the tab or page.
        DrawDetailInfo.DataBean.CommodityBean.ActivityBean mActivityBean = drawDetailInfo.getData().getCommodity().getActivity();
        tv_commodity_name.setText(mActivityBean.getCommodityName());
        tv_show_name.setText("期号:" + mActivityBean.getShowName());
        // A winner record switches the header to the finished layout and hides the countdown area;
        // without one, the progress and remaining count are shown.
        if (drawDetailInfo.getData().getWinOrd() != null) {
            DrawDetailInfo.DataBean.WinOrdBean mWinOrdBean = drawDetailInfo.getData().getWinOrd();
            tv_total_count.setVisibility(View.GONE);
            start_progressbar.setVisibility(View.GONE);
            tv_join_count.setVisibility(View.VISIBLE);
            winner_layout.setVisibility(View.VISIBLE);
            tv_join_count.setText("参与抽奖:" + mActivityBean.getMaxJoinPeople() + "人次");
            BitmapManager.get().display(img_winner, mWinOrdBean.getUser().getImg());
            tv_win_user.setText(mWinOrdBean.getUser().getNiceName());
            tv_current_join.setText(mWinOrdBean.getBuyNumber() + "人次");
            tv_win_number.setText(mActivityBean.getWishingNo());
            tv_open_time.setText(mActivityBean.getUpdateTime());
            now_drwa_layout.setVisibility(View.GONE);

            // Asks for the commodity's newest activity; look_next_layout becomes visible only if
            // that reply finds one.
            requestNewActivity(mActivityBean.getCommodityId());
        } else {
            tv_join_count.setVisibility(View.GONE);
            winner_layout.setVisibility(View.GONE);
            tv_total_count.setVisibility(View.VISIBLE);
            start_progressbar.setVisibility(View.VISIBLE);
            tv_total_count.setText("总需" + mActivityBean.getMaxJoinPeople() + "人次/剩余" + mActivityBean.getRemaineWishingNo() + "人次");
            start_progressbar.setMax(mActivityBean.getMaxJoinPeople());
            // Progress counts taken places: with 100 in total and 30 remaining, the bar is set to
            // 70 of 100.
            start_progressbar.setProgress(mActivityBean.getMaxJoinPeople() - mActivityBean.getRemaineWishingNo());
            now_drwa_layout.setVisibility(View.VISIBLE);
            look_next_layout.setVisibility(View.GONE);
        }
        // Tab 1 appends the detail list rows, marking each with type 1 so the adapter can choose
        // its row layout.
        if (type == 1) {
            List<DrawDetailInfo.DataBean.ListBean> listBeans = drawDetailInfo.getData().getList();
            if (listBeans != null && listBeans.size() > 0) {
                for (DrawDetailInfo.DataBean.ListBean listBean : listBeans) {
                    listBean.setType(1);
                }
                // For example, after page 1 returns 10 rows mPage becomes 2, so the next pull-up
                // requests page 2.
                mPage = mPage + 1;
                parentLists.addAll(listBeans);
            } else {
                // An empty page turns off pull-up, so no more pages are asked for until a reload.
                postPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else if (type == 2) {

            // Tab 2 ignores the list in the reply and shows up to five detail images from the
            // commodity as rows of type 2.
            if (!StringUtils.isNullWithTrim(mCommodityBean.getDetailImg1())) {
                parentLists.add(new ImgBean(picPath + mCommodityBean.getDetailImg1(), 2));
            }
            if (!StringUtils.isNullWithTrim(mCommodityBean.getDetailImg2())) {
                parentLists.add(new ImgBean(picPath + mCommodityBean.getDetailImg2(), 2));
            }
            if (!StringUtils.isNullWithTrim(mCommodityBean.getDetailImg3())) {
                parentLists.add(new ImgBean(picPath + mCommodityBean.getDetailImg3(), 2));
            }
            if (!StringUtils.isNullWithTrim(mCommodityBean.getDetailImg4())) {
                parentLists.add(new ImgBean(picPath + mCommodityBean.getDetailImg4(), 2));
            }
            if (!StringUtils.isNullWithTrim(mCommodityBean.getDetailImg5())) {
                parentLists.add(new ImgBean(picPath + mCommodityBean.getDetailImg5(), 2));
            }
            // Detail images come as one set, so pull-up is turned off and mPage is not advanced.
            postPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // The adapter is told not to draw its lines for image rows.
            mAdapter.setLineShow(false);
        } else if (type == 3) {
            // Tab 3 pages through oldDrawInfo the same way, with rows marked type 3.
            List<OldDrawInfo.DataBean> drawBeans = oldDrawInfo.getData();
            if (drawBeans != null && drawBeans.size() > 0) {
                for (OldDrawInfo.DataBean drawBean : drawBeans) {
                    drawBean.setType(3);
                }
                mPage = mPage + 1;
                parentLists.addAll(drawBeans);
            } else {
                postPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else if (type == 4) {
            // Tab 4 pages through shareOrderInfo, with rows marked type 4.
            List<ShareOrderInfo.ReturnInfoBean> shareBeans = shareOrderInfo.getReturnInfo();
            if (shareBeans != null && shareBeans.size() > 0) {
                for (ShareOrderInfo.ReturnInfoBean shareBean : shareBeans) {
                    shareBean.setType(4);
                }
                mPage = mPage + 1;
                parentLists.addAll(shareBeans);
            } else {
                postPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        // The adapter shares parentLists, so this call is what shows the rows added above.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels any running countdown before starting a new one; a zero or negative length shows
     * 00:00:00 without starting a timer.
     */
    private void setCountdownTime(long millons) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks once per second; TimeTools.setCountTime writes the remaining hours, minutes and
        // seconds into the three views.
        if (millons > 0) {
            countDownTimer = new CountDownTimer(millons, 1000) {
                public void onTick(long millisUntilFinished) {
                    TimeTools.setCountTime(millisUntilFinished, tv_count_hourse, tv_count_minute, tv_count_second);
                }

                public void onFinish() {
                    tv_count_hourse.setText("00");
                    tv_count_minute.setText("00");
                    tv_count_second.setText("00");
                }
            }.start();
        } else {
            tv_count_hourse.setText("00");
            tv_count_minute.setText("00");
            tv_count_second.setText("00");
        }
    }

    /**
     * Picks the endpoint and parameters for the given tab and sends the request; tabs 1 and 2 use
     * the same endpoint and differ only in how refreshData shows the reply.
     */
    private void requestParams(int orderType) {
        String searchRequestURL = "";
        // params is a shared field, so it is cleared first to keep keys from an earlier tab out of
        // this request.
        params.clear();
        switch (orderType) {

            case 1:
            case 2:
                searchRequestURL = Constant.API_HOST + "/hydbWS/json/hydb/orders_searchDetailList.ws";
                params.put("vo.activityId", activityId + "");
                params.put("vo.commodityId", commodityId + "");
                params.put("page", mPage + "");
                params.put("pageSize", "10");
                break;
            case 3:

                searchRequestURL = Constant.API_HOST + "/hydbWS/json/hydb/activity_searchOne.ws";
                params.put("vo.activityId", activityId + "");
                params.put("vo.commodityId", commodityId + "");
                params.put("page", mPage + "");
                params.put("pageSize", "10");
                break;
            // The share list endpoint takes different keys and no page size.
            case 4:
                searchRequestURL = Constant.API_HOST + "/hydbVisit/getUserLuckDrawList";
                params.put("page", mPage + "");
                params.put("commodityId", commodityId + "");
                break;
        }
        // A type outside 1 to 4 leaves the URL empty and still calls requestServer.
        requestServer(searchRequestURL, params, orderType);
    }

    /**
     * Sends a POST with a loading dialog and routes the reply to the parser for its tab. Inside
     * the callbacks, orderType is this method's parameter, which hides the field of the same name.
     */
    private void requestServer(String url, Map<String, String> params, final int orderType) {
        // Without a network no request is sent and no dialog is shown; a pull ends at once.
        if (!isNetwork(this)) {
            postPullListView.onRefreshComplete();
            return;
        }
        showProgressDialog("正在加载数据...");
        // Errors close the dialog, end the pull and show a toast.
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                OLog.d(MyOpenDetailActivity.class.getSimpleName(), "onError:" + e.getMessage());
                cancelProgressDialog();
                postPullListView.onRefreshComplete();
                ToastUtil.showToast(MyOpenDetailActivity.this, "加载数据失败");
            }

            @Override
            public void onResponse(String response, int id) {
                OLog.d(MyOpenDetailActivity.class.getSimpleName(), "onResponse:" + response);
                // The screen is gone, so no view is touched.
                if (isDestroy) {
                    return;
                }
                // a reply for a tab the user has left adds nothing; the new tab's reply ends the loading
                if (orderType != MyOpenDetailActivity.this.orderType) {
                    return;
                }
                // From here on the reply belongs to the current tab, so the dialog and the pull
                // indicator are closed before parsing.
                cancelProgressDialog();
                postPullListView.onRefreshComplete();
                try {
                    // the share-order endpoint answers with a "code" field, the others with "status"
                    if (orderType == 4) {
                        shareOrderInfo = JSON.parseObject(response, ShareOrderInfo.class);
                        if (shareOrderInfo == null) {
                            ToastUtil.showToast(MyOpenDetailActivity.this, "加载数据失败");
                            return;
                        }
                        if (shareOrderInfo.getCode() == 100) {
                            refreshData(orderType);
                        } else {
                            ToastUtil.showToast(MyOpenDetailActivity.this, shareOrderInfo.getMsg());
                        }
                    } else {
                        // optString gives "" when "status" is missing, so Integer.parseInt throws
                        // and the catch below shows the parse-failure toast. Status 0 goes on to
                        // parsing; 97, 99 and 100 each show their own toast.
                        String status = new JSONObject(response).optString("status");
                        if (Integer.parseInt(status) == 0) {
                            parseTypeData(response);
                        } else if (Integer.parseInt(status) == 97) {
                            ToastUtil.showToast(MyOpenDetailActivity.this, "参数异常");
                        } else if (Integer.parseInt(status) == 99) {
                            ToastUtil.showToast(MyOpenDetailActivity.this, "暂无数据");
                        } else if (Integer.parseInt(status) == 100) {
                            ToastUtil.showToast(MyOpenDetailActivity.this, "服务异常");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(MyOpenDetailActivity.this, "解析数据失败");
                }

            }

            // Parses the reply into the field for its tab and then refreshes the screen; a null
            // parse result shows a toast and stops.
            private void parseTypeData(String response) {
                // Tab 2 also parses into drawDetailInfo, since its images come from the commodity
                // in that reply.
                if (orderType == 1 || orderType == 2) {
                    drawDetailInfo = JSON.parseObject(response, DrawDetailInfo.class);
                    if (drawDetailInfo == null) {
                        ToastUtil.showToast(MyOpenDetailActivity.this, "加载数据失败");
                        return;
                    }
                } else if (orderType == 3) {
                    oldDrawInfo = JSON.parseObject(response, OldDrawInfo.class);
                    if (oldDrawInfo == null) {
                        ToastUtil.showToast(MyOpenDetailActivity.this, "加载数据失败");
                        return;
                    }
                }
                refreshData(orderType);
            }
        });
    }

    /**
     * Asks for one activity (page 1, page size 1) for the commodity; failures are only logged, so
     * look_next_layout keeps its state.
     */
    private void requestNewActivity(int commodityId) {
        OkHttpUtils.post().url(Constant.API_HOST + "/hydbWS/json/hydb/activity_searchNewActivity.ws").addParams("vo.commodityId", commodityId + "")
                .addParams("page", "1")
                .addParams("pageSize", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                OLog.d(MyOpenDetailActivity.class.getSimpleName(), "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                OLog.d(MyOpenDetailActivity.class.getSimpleName(), "onResponse:" + response);
                if (isDestroy) {
                    return;
                }
                try {
                    String status = new JSONObject(response).optString("status");
                    // Status 0 parses the newest activity; status 99 hides the "look next" area.
                    if (Integer.parseInt(status) == 0) {
                        parseNewActivityId(response);
                    } else if (Integer.parseInt(status) == 99) {
                        look_next_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    OLog.d(MyOpenDetailActivity.class.getSimpleName(), "onError:" + e.getMessage());
                }
            }

            // Takes the first entry's commodity id and activity id and shows the "look next" area;
            // an empty or missing list changes nothing.
            private void parseNewActivityId(String response) {
                NewDrawInfo newDrawInfo = JSON.parseObject(response, NewDrawInfo.class);
                if (newDrawInfo != null && newDrawInfo.getData() != null && newDrawInfo.getData().size() > 0) {
                    newCommodityId = newDrawInfo.getData().get(0).getCommodityId();
                    newActivityId = newDrawInfo.getData().get(0).getId();
                    look_next_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Click handler for the tab bar inside the list header, with the same per-tab check as
     * widgetClick.
     */
    private class TypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlayout_newest:
                    if (currentType != 1) {
                        currentType = 1;
                        setSelectType(currentType);
                    }
                    break;
                case R.id.rlayout_red:
                    if (currentType != 2) {
                        currentType = 2;
                        setSelectType(currentType);
                    }
                    break;
                case R.id.rlayout_essence:
                    if (currentType != 3) {
                        currentType = 3;
                        setSelectType(currentType);
                    }
                    break;
                case R.id.rlayout_screen:
                    if (currentType != 4) {
                        currentType = 4;
                        setSelectType(currentType);
                    }
                    break;
            }
        }
    }

    /**
     * Cancels the countdown, blocks late network callbacks, unregisters the receiver and releases
     * row images.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Pending requestServer and requestNewActivity callbacks check this flag first.
        isDestroy = true;
        mBroadcastManager.unregisterReceiver(mBroadCast);
        // With true, the winner avatar is tagged for cancellation as well as cleared.
        desroryResourse(true);
        mAdapter = null;
    }

    /**
     * Releases row images without cancellation tags when isLevelRelease accepts the memory level.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (isLevelRelease(level)) {
            desroryResourse(false);
        }
    }

    /**
     * Clears bitmaps in the list rows currently attached to mPullLv, headers and footer included;
     * it does nothing before initHeader has set mPullLv.
     */
    public void desroryResourse(boolean isCancel) {
        if (mPullLv == null) {
            return;
        }
        // getChildCount covers only attached rows, so rows that were scrolled off and recycled are
        // not visited.
        for (int i = 0; i < mPullLv.getChildCount(); i++) {
            View view = mPullLv.getChildAt(i);
            CircleImageView img_winner = (CircleImageView) view.findViewById(R.id.img_winner);
            if (img_winner != null) {
                // The winner avatar gets the cancel tag only when isCancel is true; the other
                // images below always get it.
                if(isCancel){
                    img_winner.setTag(R.id.imgview_cancel, true);
                }
                img_winner.setImageBitmap(null);
            }
            // Each lookup returns null in rows without that view, hence the null checks.
            CircleImageView img_user = (CircleImageView) view.findViewById(R.id.img_user);
            if (img_user != null) {
                img_user.setTag(R.id.imgview_cancel, true);
                img_user.setImageBitmap(null);
            }

            ImageView image = (ImageView) view.findViewById(R.id.image);
            if (image != null) {
                image.setTag(R.id.imgview_cancel, true);
                image.setImageBitmap(null);
            }

            ImageView img_commodity = (ImageView) view.findViewById(R.id.img_commodity);
            if (img_commodity != null) {
                img_commodity.setTag(R.id.imgview_cancel, true);
                img_commodity.setImageBitmap(null);
            }
        }
    }
}
