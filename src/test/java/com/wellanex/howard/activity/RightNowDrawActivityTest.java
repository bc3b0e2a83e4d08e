/*
 * Drives the draw-order screen, opened from the detail screen's draw-now button with the commodity
 * bean as the "data" extra. A receiver registered before each test collects draw_pay_success local
 * broadcasts so tests can count paid orders. The helpers save a login with the phone and draw user
 * id, build the screen, type a count and confirm, and tell the result popup apart by its
 * background resource. They also run the real address screen and hand its result back. The tests
 * cover success with the detail reload, used-up and too-few points, refused orders, count limits
 * and address picking.
 */
package com.wellanex.howard.activity;

import static com.wellanex.howard.activity.MyOpenDetailActivityTest.open;
import static com.wellanex.howard.activity.MyOpenDetailActivityTest.rowText;
import static com.wellanex.howard.activity.MyOpenDetailActivityTest.rows;
import static com.wellanex.howard.activity.MyOpenDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.DrawDetailInfo;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RightNowDrawActivityTest {

    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    /**
     * Each paid-order broadcast Intent is appended here, so its size is the number of successful
     * orders in the test.
     */
    private final List<Intent> paid = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            paid.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The receiver is registered on the application's LocalBroadcastManager, so it hears
        // broadcasts sent from any screen of the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("com.wellanex.flow.draw_pay_success"));
    }

    /** Saves a seeded user as the login reply does (the order needs phone and draw user id). */
    static void login(String userId, String token, String phone, String hydbUserId) {
        // StandIns.login returns the saved LoginInfo; the phone and draw user id are added and it
        // is saved again under the same login key.
        LoginInfo info = StandIns.login(userId, token);
        info.setUserPhone(phone);
        info.setHydbUserId(hydbUserId);
        new PreferenceUtils(RuntimeEnvironment.getApplication()).saveObject(Constant.ShareConstant.LOGIN_KEY, info);
    }

    /** The Intent the detail screen's "draw now" starts. */
    static Intent drawIntent(int activityId, int commodityId) throws Exception {
        MyOpenDetailActivity d = open(activityId, commodityId).get();
        d.findViewById(R.id.now_draw_tv).performClick();
        // The returned Intent is reused to build several draw screens, and bean reads the activity
        // out of its extra so tests can edit it before building another.
        return shadowOf(d).getNextStartedActivity();
    }

    static DrawDetailInfo.DataBean.CommodityBean.ActivityBean bean(Intent i) {
        return ((DrawDetailInfo.DataBean.CommodityBean) i.getSerializableExtra("data")).getActivity();
    }

    static RightNowDrawActivity draw(Intent i) {
        return Robolectric.buildActivity(RightNowDrawActivity.class, i).setup().get();
    }

    static void order(RightNowDrawActivity a, String count) {
        ((EditText) a.findViewById(R.id.et_add_count)).setText(count);
        a.findViewById(R.id.tv_sure_draw).performClick();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static int background(PopupWindow p) {
        // The outcome is told by the drawable that the popup's parent layout was created from:
        // draw_success_continu, draw_success_get or draw_failed_get in these tests.
        return shadowOf(p.getContentView().findViewById(R.id.parent_layout).getBackground()).getCreatedFromResId();
    }

    static void idle(long ms) {
        // This advances the main looper's clock so work posted with a delay of up to ms can run;
        // the tests idle 500 ms before checking whether the screen finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitForToast(String text) throws Exception {
        StandIns.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks an address on the real address screen (null: leaves it) and hands its result back. */
    static void pickAddress(RightNowDrawActivity a, String address) {
        a.findViewById(R.id.add_address_layout).performClick();
        // The address row starts a screen for a result, and that Intent is checked for
        // AddressManageActivity and then used to build the real screen.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddressManageActivity.class.getName(), r.intent.getComponent().getClassName());
        AddressManageActivity m = Robolectric.buildActivity(AddressManageActivity.class, r.intent).setup().get();
        // A null address taps back and keeps whatever result the screen sets on leaving; otherwise
        // the address is typed and submitted.
        if (address == null) {
            m.findViewById(R.id.image_back).performClick();
        } else {
            ((EditText) m.findViewById(R.id.et_content)).setText(address);
            m.findViewById(R.id.tv_submit).performClick();
        }
        // The address screen's result code and data are handed to the draw screen as its activity
        // result.
        shadowOf(a).receiveResult(r.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
    }

    @Test
    public void aDrawOrderIsPlacedAndTheDetailReloadsItsRecordsOnResume() throws Exception {
        // User 1001 orders 3 places on activity 101. The past-draw tab is opened first so the
        // resume can be seen to reload the records list.
        login("1001", "tk-1001-a8f3", "13800000001", "5001");
        ActivityController<MyOpenDetailActivity> dc = open(101, 11);
        MyOpenDetailActivity d = dc.get();
        d.findViewById(R.id.rlayout_essence).performClick();
        rows(d, 1);
        d.findViewById(R.id.now_draw_tv).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        // The detail screen is paused before the draw screen opens, matching the
        // broadcast-then-resume order that the detail test relies on.
        dc.pause();
        RightNowDrawActivity a = draw(i);
        assertEquals("随身WiFi月卡", text(a, R.id.tv_commodity_name));
        assertEquals("总需100人次/剩余40人次", text(a, R.id.tv_total_count));
        // API_HOST is pointed at the loopback port only while ordering and put back afterwards, so
        // later calls reach the backend again.
        Constant.API_HOST = "http://127.0.0.1:9"; // the order's token goes to the https address only
        order(a, "3");
        StandIns.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        Constant.API_HOST = backend.server.url();
        PopupWindow p = latestPopup();
        // The continue popup plus one paid broadcast mark the success; its button closes the
        // popup, and the screen has finished 500 ms later.
        assertEquals(R.drawable.draw_success_continu, background(p));
        assertEquals(1, paid.size());
        p.getContentView().findViewById(R.id.img_get_jifen).performClick();
        assertFalse(p.isShowing());
        idle(500);
        assertTrue(a.isFinishing());
        dc.resume();
        // Remaining places drop from 40 to 37 by the 3 ordered, and the newest record is these 3
        // places under the name the server returns.
        StandIns.waitFor(() -> text(d, R.id.tv_total_count).equals("总需100人次/剩余37人次"));
        assertEquals("小飞用户01", rowText(d, 0, R.id.tv_user_phone));
        assertEquals("3人次", rowText(d, 0, R.id.tv_join_count));
    }

    @Test
    public void usedUpPointsFinishAfterThePopupAndTooFewPointsLeadToTopUp() throws Exception {
        // User 1002's 3-place order succeeds with the draw_success_get popup, and closing that
        // popup also finishes the screen.
        login("1002", "tk-1002-c41e", "13800000002", "5002");
        Intent i = drawIntent(101, 11);
        RightNowDrawActivity a = draw(i);
        order(a, "3");
        StandIns.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow p = latestPopup();
        assertEquals(R.drawable.draw_success_get, background(p));
        assertEquals(1, paid.size());
        p.getContentView().findViewById(R.id.img_close).performClick();
        idle(500);
        assertTrue(a.isFinishing());

        // The same Intent now serves user 1003. The 1-place order fails with the draw_failed_get
        // popup, whose button opens DepositActivity with requestCode 0. The screen stays open, and
        // no broadcast is added.
        login("1003", "tk-1003-77d0", "13800000003", "5003");
        RightNowDrawActivity b = draw(i);
        order(b, "1");
        StandIns.waitFor(() -> latestPopup() != p && latestPopup().isShowing());
        PopupWindow q = latestPopup();
        assertEquals(R.drawable.draw_failed_get, background(q));
        q.getContentView().findViewById(R.id.img_get_jifen).performClick();
        Intent topUp = shadowOf(b).getNextStartedActivity();
        assertEquals(DepositActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals(0, topUp.getIntExtra("requestCode", -1));
        idle(500);
        assertFalse(b.isFinishing());
        assertEquals(1, paid.size());
    }

    @Test
    public void refusedOrdersToastTheReason() throws Exception {
        // Three screens are built from one Intent under changing logins before any order is sent.
        // The first is refused as expired, and 1002's 3 places succeed. 1001 then asks for 5 and
        // is told 2 remain, since 5 minus 3 leaves 2.
        StandIns.loginFirstUser();
        Intent i = drawIntent(201, 12);
        RightNowDrawActivity stale = draw(i);
        login("1002", "tk-1002-c41e", "13800000002", "5002");
        RightNowDrawActivity other = draw(i);
        login("1001", "tk-1001-a8f3", "13800000001", "5001");
        RightNowDrawActivity late = draw(i);
        order(stale, "1");
        waitForToast("登录信息已失效,请重新登录");
        order(other, "3");
        StandIns.waitFor(() -> paid.size() == 1);
        order(late, "5");
        waitForToast("本期剩余2人次");
        // Setting the bean's activity id to 999 before building a fourth screen makes the server
        // answer with a parameter error.
        bean(i).setId(999);
        order(draw(i), "1");
        waitForToast("参数异常");
    }

    @Test
    public void theCountIsKeptBetweenOneAndThePlacesLeftOr5000() throws Exception {
        login("1001", "tk-1001-a8f3", "13800000001", "5001");
        Intent i = drawIntent(201, 12);
        RightNowDrawActivity a = draw(i);
        EditText et = (EditText) a.findViewById(R.id.et_add_count);
        // Activity 201 has 5 places left, so typing 9 is cut to 5 and plus cannot go past it;
        // minus then gives 4, shown as 4 points.
        et.setText("9");
        assertEquals("5", et.getText().toString());
        a.findViewById(R.id.img_add).performClick();
        assertEquals("5", et.getText().toString());
        a.findViewById(R.id.img_reduce).performClick();
        assertEquals("4积分", text(a, R.id.tv_pay_jifen));
        // An empty field is priced as 1 point, and a leading zero such as 03 is replaced by 1.
        et.setText("");
        assertEquals("1积分", text(a, R.id.tv_pay_jifen));
        et.setText("03");
        assertEquals("1", et.getText().toString());
        // With 6000 places left the cap is 5000, and with none left confirming gives the toast
        // that the activity is full.
        bean(i).setRemaineWishingNo(6000);
        EditText many = (EditText) draw(i).findViewById(R.id.et_add_count);
        many.setText("9999");
        assertEquals("5000", many.getText().toString());
        bean(i).setRemaineWishingNo(0);
        draw(i).findViewById(R.id.tv_sure_draw).performClick();
        assertEquals("本期活动参与人次已满哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddressIsPickedOrItsCancelToasts() throws Exception {
        login("1001", "tk-1001-a8f3", "13800000001", "5001");
        Intent i = drawIntent(201, 12);
        RightNowDrawActivity a = draw(i);
        // The picked address shows on the draw screen, while leaving the address screen with back
        // gives the cancel toast.
        pickAddress(a, "北京市海淀区中关村1号");
        assertEquals("北京市海淀区中关村1号", text(a, R.id.tv_address));
        pickAddress(draw(i), null);
        assertEquals("添加地址取消了哦", ShadowToast.getTextOfLatestToast());
    }
}
