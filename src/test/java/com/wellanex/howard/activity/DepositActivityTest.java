/*
 * Exercises DepositActivity against the backend rule: each test logs a seeded user in, opens the
 * screen, taps pay types, prices and coupons, and checks toasts, started intents, dialog state and
 * the account the server keeps. The helpers carry the order each step needs: tap clicks and idles
 * the main looper, and confirm first moves the clock 3 s past the click guard. After replies,
 * settle waits for OkHttp's dispatcher to empty and then runs what they posted, and poll drives
 * the payment-result queries. The rule gives each test a fresh server, while the run counter and
 * tearDown handle state that outlives one test.
 */
package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.DepositInfo;
import com.wellanex.howard.dialog.AlertDialog;
import com.wellanex.howard.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    /**
     * Path prefix of the pay-page URLs the server returns; the order id follows it.
     */
    private static final String PAY_PAGE = "/api/payTest/payPage?orderId=";
    /**
     * Counts tests in this JVM so that each setUp moves the clock one hour further than the last.
     */
    private static long runs;
    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    private DepositActivity activity;

    /**
     * For example, the first test starts at 3,600,000 ms and the second at 7,200,000 ms, so a
     * remembered tap is never within 2 s of a new one.
     */
    @Before
    public void setUp() throws Exception {
        // ClickUtils keeps the last tap in statics; Robolectric restarts the clock for each test
        SystemClock.setCurrentTimeMillis(++runs * 3600000L);
    }

    @After
    public void tearDown() {
        // Puts back the static switches that a test may set, so a later test starts with the app
        // reported as not installed and PAY_TYPE at 0.
        WXAPIFactory.setWXAppInstalled(false);
        Constant.PAY_TYPE = 0;
    }

    @Test
    public void aRedPacketTopUpPaysTheWalletOpensTheSuccessScreenAndTheBroadcastFinishes() throws Exception {
        open("1001", "tk-1001-a8f3");
        tap(R.id.redpacket_layout);
        confirm();
        Intent success = started(DepositSuccessActivity.class);
        assertEquals("wallet", success.getStringExtra("type"));
        assertTrue(activity.isFinishing());
        // Reads the account straight from the server, so the check shows the payment was booked
        // there and not only on screen.
        JSONObject account = account("1001", "tk-1001-a8f3");
        assertEquals(0, new BigDecimal("125.5").compareTo(account.getBigDecimal("wallet"))); // 20.5 + 100 + the 5元 coupon
        assertEquals(50, account.getIntValue("redPacket"));
        DepositSuccessActivity screen = Robolectric.buildActivity(DepositSuccessActivity.class, success).setup().get();
        assertEquals("钱包充值成功", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        tap(R.id.right_title_tv);
        assertTrue(bill(started(WalletBillActivity.class)).startsWith("100元  105元  红包支付\n20"));
    }

    /** The wallet bill's text once it has arrived. */
    private static String bill(Intent intent) throws Exception {
        // Builds the bill screen from the started intent; waitFor idles until the reply has filled
        // tv_content.
        TextView content = (TextView) Robolectric.buildActivity(WalletBillActivity.class, intent).setup().get()
                .findViewById(R.id.tv_content);
        StandIns.waitFor(() -> content.length() > 0);
        return content.getText().toString();
    }

    @Test
    public void showsPricesPayTypesAdAndBalanceAndATapSelects() throws Exception {
        open("1001", "tk-1001-a8f3");
        GridView grid = (GridView) view(R.id.gridlist);
        // Three prices are listed and the second starts selected; clicking the first moves the
        // flag, and assertPrice checks it on every item.
        assertEquals(3, grid.getChildCount());
        assertEquals("100元", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_spec_name)).getText().toString());
        assertPrice(grid, 1);
        grid.getChildAt(0).performClick();
        assertPrice(grid, 0);
        for (int id : new int[]{R.id.wechat_layout, R.id.alipay_layout, R.id.wechat_scan_layout, R.id.wechat_wap_layout,
                R.id.ali_wap_layout, R.id.ali_scan_layout}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        // The select_alipay_image mark starts pressed, and tapping wechat_layout swaps the two
        // marks.
        assertEquals(R.drawable.sure_press2x, mark(R.id.select_alipay_image));
        tap(R.id.wechat_layout);
        assertEquals(R.drawable.sure_press2x, mark(R.id.select_wechat_image));
        assertEquals(R.drawable.sure_not2x, mark(R.id.select_alipay_image));
        assertEquals("余额 150 元", text(R.id.tv_redpacket_balance));
        assertEquals("确定充值", text(R.id.tv_sure_deposit));
        View ad = view(R.id.ratio_layout);
        assertTrue(ad.getWidth() > 0);
        // Math.round lets a width that is not a multiple of three still match the one whole-pixel
        // height.
        assertEquals(Math.round(ad.getWidth() / 3f), ad.getHeight()); // 720 x 240
        tap(R.id.right_title_tv);
        started(WalletBillActivity.class);
    }

    @Test
    public void aDoubleTapOpensOneCouponDialogWhereATapPicksClosesAndNamesACoupon() throws Exception {
        open("1001", "tk-1001-a8f3");
        assertEquals("充值送5元券", text(R.id.select_coupon_tv));
        // Counted first so the check is relative: two taps with no clock advance must add one
        // dialog, because the second tap falls inside the click guard.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(R.id.coupon_layout);
        tap(R.id.coupon_layout);
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.getView(R.id.listview);
        // Two coupons are listed with the first marked; clicking the second closes the dialog,
        // renames select_coupon_tv and moves the selected flag between the beans.
        assertEquals(2, list.getChildCount());
        assertEquals(R.drawable.sure_press2x, mark((ImageView) list.getChildAt(0).findViewById(R.id.img_coupon_select)));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("充值送10元券", text(R.id.select_coupon_tv));
        assertFalse(((DepositInfo.LotteryListBean) list.getItemAtPosition(0)).isSelected());
        assertTrue(((DepositInfo.LotteryListBean) list.getItemAtPosition(1)).isSelected());
    }

    @Test
    public void withoutAPriceADoubleTapOnConfirmToastsOnce() throws Exception {
        open("1001", "stale-token"); // the price list is refused
        // Relative count: the first tap toasts because no price was loaded, and the second falls
        // inside the click guard.
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.deposit_layout);
        tap(R.id.deposit_layout);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请选择充值类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redPacketAlipayAndWeChatThatCannotPayToast() throws Exception {
        // For user 1002 each pay type ends in a toast: too small a red-packet balance, an app that
        // cannot pay, and a cancelled payment.
        open("1002", "tk-1002-c41e");
        tap(R.id.redpacket_layout);
        confirm();
        assertEquals("您的红包余额不足哦", ShadowToast.getTextOfLatestToast());
        tap(R.id.wechat_layout);
        confirm();
        assertEquals("请打开微信或者升级微信版本", ShadowToast.getTextOfLatestToast());
        tap(R.id.alipay_layout);
        confirm();
        // This result comes later than settle covers, so the test waits for the toast instead of
        // asserting it at once.
        StandIns.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing changed: no screen opened, the screen stays, the server's wallet is still 0 and
        // the bill has no records.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(0, account("1002", "tk-1002-c41e").getIntValue("wallet"));
        assertEquals("暂无记录", bill(new Intent()));
    }

    @Test
    public void anInstalledWeChatPaysAndItsAnswerFinishesTheScreen() throws Exception {
        // Makes WXAPIFactory report the app as installed and give error code 0 for the next
        // payment.
        WXAPIFactory.setWXAppInstalled(true);
        WXAPIFactory.setNextPayErrCode(0);
        open("1001", "tk-1001-a8f3");
        tap(R.id.wechat_layout);
        confirm();
        Intent answer = started(WXPayEntryActivity.class);
        // The payment answer arrives by building WXPayEntryActivity from the intent
        // DepositActivity started; idling lets it open the success screen and finish the deposit
        // screen.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        idle();
        assertEquals("wallet", started(entry, DepositSuccessActivity.class).getStringExtra("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanOpensThePayPageInAWebViewAndWapHandsItToTheBrowser() throws Exception {
        open("1001", "tk-1001-a8f3");
        tap(R.id.wechat_scan_layout);
        confirm();
        Intent scan = started(WebViewActivity.class);
        String url = scan.getStringExtra("url");
        // The scan URL must point at this test's server with an order id, and the WebView must
        // have loaded exactly that URL.
        assertTrue(url, url.startsWith(backend.server.url() + PAY_PAGE));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, scan).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        tap(R.id.wechat_wap_layout);
        confirm();
        // The wap choice starts an ACTION_VIEW intent instead of one of the app's screens, and its
        // URL differs from the scan URL, so the second confirm got a different order.
        Intent wap = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wap.getAction());
        assertTrue(wap.getDataString().startsWith(backend.server.url() + PAY_PAGE));
        assertNotEquals(url, wap.getDataString());
    }

    @Test
    public void aPayPageOrderOpensPayActivityAndPollsUntilTheServerSaysPaid() throws Exception {
        open("1001", "tk-1001-a8f3");
        List<Integer> states = new ArrayList<>();
        // Records each deposit-state broadcast; 100 is the fallback, so a broadcast without a
        // state extra would show up as 100.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", 100));
            }
        }, new IntentFilter("com.wellanex.flow.wallet_deposit_state"));
        tap(R.id.ali_wap_layout);
        confirm();
        Intent pay = started(PayActivity.class);
        // payType 1 is what the ali_wap_layout choice passes to PayActivity.
        assertEquals(1, pay.getIntExtra("payType", 0));
        String url = pay.getStringExtra("url");
        PayActivity page = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertEquals("充值支付", ((TextView) page.findViewById(R.id.center_title_tv)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Two polls before the order is paid must broadcast nothing and leave the deposit screen
        // open.
        poll();
        poll();
        assertTrue(states.isEmpty());
        assertFalse(activity.isFinishing());
        // The order id is everything after "orderId=", which is 8 characters long; once it is
        // marked paid, the next poll must broadcast state 0 and finish the screen.
        backend.server.markPaid(url.substring(url.indexOf("orderId=") + 8));
        poll();
        assertEquals(List.of(0), states);
        assertTrue(activity.isFinishing());
    }

    private void open(String userId, String token) throws Exception {
        StandIns.login(userId, token);
        activity = Robolectric.setupActivity(DepositActivity.class);
        settle();
        // The pay-type rows are visible for every user opened here, including the one whose price
        // list is refused.
        assertEquals(View.VISIBLE, view(R.id.alipay_layout).getVisibility());
    }

    /** Waits for every request under way and runs what their answers posted. */
    private static void settle() throws Exception {
        // Running calls fall to 0 once the replies are handled, but the callbacks those replies
        // posted to the main looper still need the idle that follows.
        StandIns.waitFor(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms once ClickUtils' 2 s guard against the last confirm is over. */
    private void confirm() throws Exception {
        // idleFor moves the looper's clock 3 s on, past the 2 s guard, and runs anything that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(R.id.deposit_layout);
        settle();
    }

    /** PayResultTask's next query, 3 s on, and its answer. */
    private static void poll() throws Exception {
        // Without the 3 s advance the next query never falls due; settle then waits for its reply
        // and runs what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
    }

    private void tap(int id) {
        view(id).performClick();
        idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int mark(int id) {
        return mark((ImageView) view(id));
    }

    private static int mark(ImageView image) {
        // Gives the resource id the drawable was made from, or 0 when there is none, so that tests
        // compare against R.drawable ids.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void assertPrice(GridView grid, int selected) {
        idle();
        for (int i = 0; i < grid.getCount(); i++) {
            // Only the index given has isSelected true; every other bean must be false.
            assertEquals(i == selected, ((DepositInfo.ReturnMsgBean) grid.getItemAtPosition(i)).isSelected());
        }
    }

    private Intent started(Class<?> screen) {
        return started(activity, screen);
    }

    private static Intent started(android.app.Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off the list, so calls check started screens in
        // order; if nothing was started, reading the component throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private JSONObject account(String userId, String token) throws Exception {
        // Posts userId and token as form fields to the account endpoint, runs the call
        // synchronously on the test thread, and returns the first entry of returnInfo.
        Request request = new Request.Builder().url(backend.server.url() + "/app/appAccount/getUserAccount")
                .post(new FormBody.Builder().add("userId", userId).add("token", token).build()).build();
        String body = OkHttpUtils.getClient().newCall(request).execute().body().string();
        return JSON.parseObject(body).getJSONArray("returnInfo").getJSONObject(0);
    }
}
