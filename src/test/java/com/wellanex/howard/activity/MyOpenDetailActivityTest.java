/*
 * Exercises the draw detail screen. It is opened with an activity id and a commodity id, and it
 * loads a header and a pull-to-refresh list of records from the backend rule. The helpers build
 * and open the screen, read rows past the list's header views, simulate pulls with raw touch
 * events, and drain started services through SubmitService so click reports reach the server. The
 * tests cover paging on each tab, the share tab's picture grid, the reload after a draw-payment
 * broadcast, offline pulls, receiver cleanup, a drawn activity's winner view, and the login needed
 * to draw now. RightNowDrawActivityTest reuses several helpers.
 */
package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.bean.DrawDetailInfo;
import com.wellanex.howard.service.SubmitService;
import com.wellanex.howard.view.IGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyOpenDetailActivityTest {

    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    static ActivityController<MyOpenDetailActivity> build(int activityId, int commodityId) {
        // The Intent names the screen and carries both ids as int extras, the same way the home
        // list and the look-next button send them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOpenDetailActivity.class)
                .putExtra("activityId", activityId).putExtra("commodityId", commodityId);
        return Robolectric.buildActivity(MyOpenDetailActivity.class, intent);
    }

    static ActivityController<MyOpenDetailActivity> open(int activityId, int commodityId) throws Exception {
        ActivityController<MyOpenDetailActivity> c = build(activityId, commodityId).setup();
        // A non-empty commodity name marks the header reply as arrived, but rows may still be
        // loading.
        StandIns.waitFor(() -> !text(c.get(), R.id.tv_commodity_name).isEmpty());
        return c;
    }

    static ListView list(MyOpenDetailActivity a) {
        // PullToRefreshListView wraps a ListView, and the adapter and rows live on that inner
        // view.
        return ((PullToRefreshListView) a.findViewById(R.id.post_pull_list)).getRefreshableView();
    }

    /** Rows (headers and footer left out) once count rows are there. */
    static ListView rows(MyOpenDetailActivity a, int count) throws Exception {
        ListView lv = list(a);
        // The adapter count includes two header views before the rows (see rowText) and one after,
        // so ten records mean a count of 13.
        StandIns.waitFor(() -> lv.getAdapter().getCount() - 3 == count);
        return lv;
    }

    /** A 300px drag on the pull-to-refresh list: down from its top or up from its end. */
    static void pull(MyOpenDetailActivity a, boolean up) {
        PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.post_pull_list);
        // Selecting the last or first item puts the list at the edge where a drag reads as a pull,
        // and idling lets that scroll settle.
        p.getRefreshableView().setSelection(up ? p.getRefreshableView().getCount() - 1 : 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A negative offset moves the finger up and pulls from the end, while a positive one pulls
        // down from the top.
        float y = up ? -300 : 300;
        // All three events share down time t and start at y=400, so an up pull ends at 100 and a
        // down pull at 700.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + y, 0));
    }

    static String rowText(MyOpenDetailActivity a, int row, int id) {
        ListView lv = list(a);
        // Rows sit two positions past the headers, so row 0 is adapter position 2; the view is
        // inflated fresh rather than read from the screen.
        View v = lv.getAdapter().getView(row + 2, null, lv);
        return text(v, id);
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /** Pulls up from the end; true when that asked for another page (the footer label shows). */
    static boolean pullUp(MyOpenDetailActivity a) throws Exception {
        pull(a, true);
        // The third child of the pull-to-refresh view is read as the footer label: visible right
        // after the pull means a page was requested, and the wait for GONE lets that reply finish.
        View footer = ((PullToRefreshListView) a.findViewById(R.id.post_pull_list)).getChildAt(2);
        boolean asked = footer.getVisibility() == View.VISIBLE;
        StandIns.waitFor(() -> footer.getVisibility() == View.GONE);
        return asked;
    }

    static void runServices() {
        Intent i;
        // Each service the screen started is taken in turn and run through a new SubmitService
        // with start id 1.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(SubmitService.class, i).create().startCommand(0, 1);
        }
    }

    @Test
    public void showsTheActivityHeaderAndPagesTheRecords() throws Exception {
        MyOpenDetailActivity a = open(101, 11).get();
        assertEquals("随身WiFi月卡", text(a, R.id.tv_commodity_name));
        assertEquals("期号:25", text(a, R.id.tv_show_name));
        assertEquals("总需100人次/剩余40人次", text(a, R.id.tv_total_count));
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.vb)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.now_drwa_layout).getVisibility());
        // The countdown may read 29 or 30 depending on when the screen computes it, so either is
        // accepted.
        assertTrue(text(a, R.id.tv_count_hourse).matches("29|30"));
        // Paging goes like this: the first page has 10 records and a pull up brings 12. The next
        // pull still asks but adds nothing, and after that pulls stop asking. A pull down resets
        // to the first 10, and paging can start again.
        rows(a, 10);
        assertEquals("138****0009", rowText(a, 0, R.id.tv_user_phone));
        assertEquals("10人次", rowText(a, 0, R.id.tv_join_count));
        assertTrue(pullUp(a));
        rows(a, 12);
        assertEquals("138****0004", rowText(a, 11, R.id.tv_user_phone));
        assertEquals(View.VISIBLE, a.findViewById(R.id.type_parent_layout).getVisibility());
        assertTrue(pullUp(a));
        assertFalse(pullUp(a));
        pull(a, false);
        rows(a, 10);
        assertTrue(pullUp(a));
    }

    @Test
    public void clickReportsReachTheServer() throws Exception {
        StandIns.loginFirstUser();
        MyOpenDetailActivity a = open(101, 11).get();
        // Opening the share tab while logged in sends two click reports through started services,
        // so runServices must run them before the server sees them.
        a.findViewById(R.id.rlayout_screen).performClick();
        runServices();
        StandIns.waitFor(() -> backend.server.clickEvents().size() == 2);
        // The reports are compared as sets because they can arrive in either order; each one is
        // the user id, a colon and the event label.
        assertEquals(new HashSet<>(Arrays.asList("1001:点击商品-前往查看", "1001:奖品页-晒单分享")),
                new HashSet<>(backend.server.clickEvents()));
    }

    @Test
    public void theOtherTabsListPicturesPastDrawsAndShareOrders() throws Exception {
        MyOpenDetailActivity a = open(101, 11).get();
        rows(a, 10);
        // Each tab reloads the list with its own records. This tab has 5 and no further page. The
        // past-draw tab has 1 and the share tab 2, and each of those asks once more before pulls
        // stop.
        a.findViewById(R.id.rlayout_red).performClick();
        rows(a, 5);
        assertFalse(pullUp(a));
        a.findViewById(R.id.rlayout_essence).performClick();
        rows(a, 1);
        assertEquals("10000007", rowText(a, 0, R.id.tv_win_number));
        assertEquals("138****0005", rowText(a, 0, R.id.tv_win_user));
        assertTrue(pullUp(a));
        assertFalse(pullUp(a));
        a.findViewById(R.id.rlayout_screen).performClick();
        rows(a, 2);
        assertEquals("第24期随身WiFi月卡", rowText(a, 0, R.id.tv_show_name));
        assertTrue(pullUp(a));
        assertFalse(pullUp(a));
        ListView lv = list(a);
        // Adapter position 3 is the second share row, and its grid holds two pictures.
        IGridView grid = (IGridView) lv.getAdapter().getView(3, null, lv).findViewById(R.id.pic_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking picture 1 opens ShowImageActivity with both picture URLs on the backend and
        // position 1.
        grid.performItemClick(null, 1, 1);
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), shown.getComponent().getClassName());
        assertArrayEquals(new String[]{backend.server.url() + "/img/share_1a.png", backend.server.url() + "/img/share_1b.png"},
                shown.getStringArrayExtra("imageUrls"));
        assertEquals(1, shown.getIntExtra("image_position", -1));
    }

    @Test
    public void afterADrawFromTheShareTabTheReloadedRecordsLetTheShareTabAnswerAgain() throws Exception {
        StandIns.loginFirstUser();
        ActivityController<MyOpenDetailActivity> c = open(101, 11);
        MyOpenDetailActivity a = c.get();
        a.findViewById(R.id.rlayout_screen).performClick();
        rows(a, 2);
        // The broadcast is sent while the screen is paused; on resume the screen reloads to the 10
        // records, and the share tab then loads its 2 rows again.
        c.pause();
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent("com.wellanex.flow.draw_pay_success"));
        c.resume();
        rows(a, 10);
        a.findViewById(R.id.rlayout_screen).performClick();
        rows(a, 2);
    }

    @Test
    public void anOfflinePullEndsAtOnceAndAClosedScreenLeavesNoReceiver() throws Exception {
        ActivityController<MyOpenDetailActivity> c = open(101, 11);
        MyOpenDetailActivity a = c.get();
        rows(a, 10);
        // With no active network, a pull down toasts "network unavailable" and the header refresh
        // view is already hidden.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(a, false);
        assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((PullToRefreshListView) a.findViewById(R.id.post_pull_list)).getChildAt(0).getVisibility());
        c.pause().stop().destroy();
        // Reflection reads LocalBroadcastManager's receiver map and the screen's mBroadCast field
        // to check that destroy unregistered the receiver.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        Field receiver = MyOpenDetailActivity.class.getDeclaredField("mBroadCast");
        receivers.setAccessible(true);
        receiver.setAccessible(true);
        assertFalse(((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(a))).containsKey(receiver.get(a)));
    }

    @Test
    public void aDrawnActivityShowsTheWinnerAndLooksForTheNextOne() throws Exception {
        // Only create is run at first, so tapping look-next before any data loads gives the toast
        // saying there is no newer activity.
        ActivityController<MyOpenDetailActivity> c = build(100, 11).create();
        MyOpenDetailActivity a = c.get();
        a.findViewById(R.id.look_next_tv).performClick();
        assertEquals("该商品暂无最新活动，敬请期待~", ShadowToast.getTextOfLatestToast());
        // Once started, the screen shows activity 100's winner and the look-next button and hides
        // the draw-now layout.
        c.start().resume().visible();
        StandIns.waitFor(() -> a.findViewById(R.id.look_next_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.winner_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.now_drwa_layout).getVisibility());
        assertEquals("参与抽奖:10人次", text(a, R.id.tv_join_count));
        assertEquals("138****0005", text(a, R.id.tv_win_user));
        assertEquals("6人次", text(a, R.id.tv_current_join));
        assertEquals("10000007", text(a, R.id.tv_win_number));
        // Look-next now opens the same screen for activity 101 of commodity 11 and finishes this
        // one.
        a.findViewById(R.id.look_next_tv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOpenDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("activityId", 0));
        assertEquals(11, next.getIntExtra("commodityId", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawNowNeedsALoginAndANewCommodityHasNoPastDraws() throws Exception {
        // Without a login, draw-now on activity 201 opens LoginActivity. After a login it opens
        // RightNowDrawActivity with a commodity bean whose activity id is 201. The past-draw tab
        // on commodity 12 toasts "no data".
        MyOpenDetailActivity a = open(201, 12).get();
        a.findViewById(R.id.now_draw_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        StandIns.loginFirstUser();
        a.findViewById(R.id.now_draw_tv).performClick();
        Intent draw = shadowOf(a).getNextStartedActivity();
        assertEquals(RightNowDrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(201, ((DrawDetailInfo.DataBean.CommodityBean) draw.getSerializableExtra("data")).getActivity().getId());
        a.findViewById(R.id.rlayout_essence).performClick();
        StandIns.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
