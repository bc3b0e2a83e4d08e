/*
 * Robolectric tests of the two auto-scrolling banner pagers and the progress dialog, with time
 * moved by the main looper rather than by real waits. runs holds what both banners share: a dot
 * per item, a page per 7 s tick, a touch that pauses the timer, and page indexes that wrap over
 * the items. The dialog tests check that a screen shows one progress dialog at a time, and what
 * updates, dismissal, cancelling, focus loss and a Handler do to it.
 */
package com.wellanex.howard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.activity.HowUseCardActivity;
import com.wellanex.howard.activity.ShowImageActivity;
import com.wellanex.howard.bean.home.HomeAdInfo;
import com.wellanex.howard.view.dialog.ProgressCustomDialog;
import com.wellanex.howard.view.myviewpager.DrawImgScroll;
import com.wellanex.howard.view.myviewpager.FixedSpeedScroller;
import com.wellanex.howard.view.myviewpager.MyImgScroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAndProgressTest {

    /**
     * JUnit makes a new instance per test method, so each test gets a fresh resumed Activity and a
     * fresh dots row.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final LinearLayout dots = new LinearLayout(activity);

    private int dot(int i) {
        // The shadow gives the resource id that the i-th dot's background was created from, so the
        // checks compare the dot_focused and dot_normal ids.
        return shadowOf(dots.getChildAt(i).findViewById(R.id.ad_item_v).getBackground()).getCreatedFromResId();
    }

    private static void after7s() {
        // Runs every main-looper task due within 7 s of simulated time, which is one step of the
        // 7000 ms interval the banners are started with.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }

    /** Dots follow the page, the timer advances, a touch stops it until the finger lifts, pages wrap. */
    private void runs(ViewPager pager, int first, List<?> entities) {
        // Callers pass 30, the middle of DrawImgScroll's 60 pages, and 1073741823 for MyImgScroll.
        assertEquals(first, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.dot_focused, dot(0));
        after7s();
        assertEquals(first + 1, pager.getCurrentItem());
        assertEquals(R.drawable.dot_normal, dot(0));
        assertEquals(R.drawable.dot_focused, dot(1));
        pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        after7s();
        assertEquals(first + 1, pager.getCurrentItem());
        // After the lift the timer goes on, so the next tick reaches first + 2 and dot 2; both
        // start pages are multiples of 3.
        pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        after7s();
        assertEquals(R.drawable.dot_focused, dot(2));
        // Page first + 4 must carry item 1 (4 mod 3) as its tag, so positions past the item count
        // wrap over the items.
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, first + 4);
        assertSame(entities.get(1), page.getTag(R.id.selected_view));
    }

    @Test
    public void drawBannerScrollsWrapsAndATapOpensThePicture() throws Exception {
        DrawImgScroll pager = new DrawImgScroll(activity, null);
        List<String> urls = Arrays.asList("a", "b", "c");
        pager.start(activity, urls, 7000, dots, R.layout.csl_ad_bottom_item, R.id.ad_item_v,
                R.drawable.dot_focused, R.drawable.dot_normal);
        // mScroller is a private field of ViewPager, so reflection is used to see whether the
        // pager swapped in its own Scroller.
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        Scroller scroller = (Scroller) field.get(pager);
        // The scroll asks for 50 ms but must last 1000 ms, so FixedSpeedScroller overrides any
        // duration passed to it.
        scroller.startScroll(0, 0, 100, 0, 50);
        assertTrue(scroller instanceof FixedSpeedScroller);
        assertEquals(1000, scroller.getDuration());
        runs(pager, 30, urls);
        // The tap below hits page 31, which is url index 1, "b".
        assertEquals(60, pager.getAdapter().getCount());
        ((ImageView) pager.getAdapter().instantiateItem(pager, 31)).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("b", viewer.getStringArrayExtra("imageUrls")[0]);
        // New data after pages were swiped: the dots follow from the first again.
        pager.start(activity, Arrays.asList("d", "e"), 7000, dots, R.layout.csl_ad_bottom_item, R.id.ad_item_v,
                R.drawable.dot_focused, R.drawable.dot_normal);
        // Dot 2 had the focus before the restart; dot 1 has it now only if the index restarted at
        // 0.
        after7s();
        assertEquals(R.drawable.dot_focused, dot(1));
        // A pager that start() left still stays still when a finger lifts.
        DrawImgScroll still = new DrawImgScroll(activity, null);
        still.start(activity, urls, 0, null, 0, 0, 0, 0);
        still.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // isIdle holds only when no main-looper task is ready to run, so the lift scheduled no
        // immediate step.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // Detached, the banner stops; attached again, it goes on.
        activity.setContentView(pager);
        activity.setContentView(new LinearLayout(activity));
        // Replacing the content view detached the pager, so the ticks that follow must not move
        // it.
        int page = pager.getCurrentItem();
        after7s();
        assertEquals(page, pager.getCurrentItem());
        activity.setContentView(pager);
        after7s();
        assertEquals(page + 1, pager.getCurrentItem());
    }

    @Test
    public void homeBannerScrollsAndWraps() {
        MyImgScroll pager = new MyImgScroll(activity, null);
        List<HomeAdInfo.ReturnMsgBean> ads = JSON.parseArray("[{adType:0},{adType:2},{adType:4}]", HomeAdInfo.ReturnMsgBean.class);
        pager.start(activity, ads, 7000, dots, R.layout.csl_ad_bottom_item, R.id.ad_item_v,
                R.drawable.dot_focused, R.drawable.dot_normal);
        runs(pager, 1073741823, ads);
        StandIns.loginFirstUser();
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
        // The tag is replaced after the page was built, and the tap still opens "h3", so the click
        // reads the ad from the tag at tap time.
        page.setTag(R.id.selected_view, JSON.parseObject("{adType:3,adHref:'h3'}", HomeAdInfo.ReturnMsgBean.class));
        page.performClick();
        assertEquals("h3", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.progress_content1)).getText().toString();
    }

    @Test
    public void baseActivityShowsOneProgressDialogAtATimeAndCancelsIt() {
        // A concrete screen that carries the base activity's progress dialog methods.
        HowUseCardActivity screen = Robolectric.setupActivity(HowUseCardActivity.class);
        screen.showProgressDialog("正在加载数据...");
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("正在加载数据...", text(first));
        // A second call must hide the first dialog rather than stack a second one over it.
        screen.showProgressDialog("正在支付中...");
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        screen.cancelProgressDialog();
        assertFalse(second.isShowing());
    }

    @Test
    public void progressDialogUpdatesDismissesCancelsAndLosesFocus() {
        ProgressCustomDialog progress = new ProgressCustomDialog(activity).showProgressDialog("a");
        progress.update("b");
        assertEquals("b", text(progress.dialog()));
        // dismiss keeps the dialog object: update still writes into it while isShow is false.
        progress.dismiss();
        assertFalse(progress.isShow());
        progress.update("c");
        assertEquals("c", text(progress.dialog()));
        // cancel, unlike dismiss, drops the dialog, and the next show builds a new one.
        progress.cancel();
        assertNull(progress.dialog());
        // true keeps the dialog up when its window loses focus; with false, as below, focus loss
        // dismisses it.
        progress.setContent("kept", true).show();
        progress.dialog().onWindowFocusChanged(false);
        assertTrue(progress.isShow());
        progress.setContent("lost", false).show();
        progress.dialog().onWindowFocusChanged(false);
        assertFalse(progress.isShow());
        // With a Handler, update is posted: the text stays "x" until the main looper runs the
        // posted task.
        ProgressCustomDialog posted = new ProgressCustomDialog(activity, new Handler());
        posted.setContent("x").show();
        posted.update("y");
        assertEquals("x", text(posted.dialog()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("y", text(posted.dialog()));
    }
}
