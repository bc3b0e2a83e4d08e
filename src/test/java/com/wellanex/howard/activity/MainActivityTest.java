/*
 * Checks the home screen against the backend rule. The banner pager shows the server's ads, the
 * will-open list shows the draws, and a row tap opens that draw's detail. loaded waits for both
 * the banner and the list to fill. shownAd finds the page under the pager's scroll offset, because
 * ViewPager keeps neighbour pages attached as children. The other tests check that the will-open
 * ad scrolls the list into view without starting a screen, and that entries needing a login open
 * login until one is saved.
 */
package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.bean.home.HomeAdInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    private static MainActivity loaded() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        ViewGroup banner = (ViewGroup) a.findViewById(R.id.myvp);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.will_open_list);
        // More than one child in the list means both rows from the server are laid out, not just
        // the first.
        StandIns.waitFor(() -> banner.getChildCount() > 0 && list.getChildCount() > 1);
        return a;
    }

    private static View shownAd(ViewPager banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll position is the one on screen;
            // the other children are neighbours kept offscreen.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheServersAdsAndDrawsAndARowTapOpensThatDraw() throws Exception {
        MainActivity a = loaded();
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.vb)).getChildCount());
        // Each ad page carries its ReturnMsgBean as a tag under R.id.selected_view, and the first
        // ad shown is type 4 for draw 101.
        HomeAdInfo.ReturnMsgBean ad = (HomeAdInfo.ReturnMsgBean) shownAd((ViewPager) a.findViewById(R.id.myvp)).getTag(R.id.selected_view);
        assertEquals(4, ad.getAdType());
        assertEquals(101, ad.getActivityId());
        RecyclerView list = (RecyclerView) a.findViewById(R.id.will_open_list);
        // The adapter holds two items; the first row shows the commodity name, the issue number
        // and the total and remaining counts in the list's format.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("蓝牙耳机", ((TextView) row.findViewById(R.id.tv_commodity_name)).getText().toString());
        assertEquals("期号：3", ((TextView) row.findViewById(R.id.tv_show_name)).getText().toString());
        assertEquals("总需20人次/剩余5人次", ((TextView) row.findViewById(R.id.tv_total_count)).getText().toString());
        // Tapping the second row opens draw 101 of commodity 11, with both ids passed as int
        // extras.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOpenDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getExtras().getInt("activityId"));
        assertEquals(11, detail.getExtras().getInt("commodityId"));
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void theWillOpenAdBringsTheListIntoView() throws Exception {
        StandIns.loginFirstUser();
        MainActivity a = loaded();
        View row = ((RecyclerView) a.findViewById(R.id.will_open_list)).getChildAt(0);
        assertFalse(row.getGlobalVisibleRect(new Rect()));
        ViewPager banner = (ViewPager) a.findViewById(R.id.myvp);
        // Moving three pages on without animation lands on the type 1 ad, and idling the main
        // looper lets the pager lay out the new page.
        banner.setCurrentItem(banner.getCurrentItem() + 3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View ad = shownAd(banner);
        assertEquals(1, ((HomeAdInfo.ReturnMsgBean) ad.getTag(R.id.selected_view)).getAdType());
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap the row becomes visible, and no screen is started.
        assertTrue(row.getGlobalVisibleRect(new Rect()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void entriesOpenTheirScreensAndThoseNeedingALoginOpenLoginUntilOneIsSaved() throws Exception {
        // Before any login, both deposit entries open LoginActivity.
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.findViewById(R.id.main_deposit_tv).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        a.findViewById(R.id.main_device_deposit_tv).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        StandIns.loginFirstUser();
        // The arrays are matched by index; after loginFirstUser each entry opens its own screen,
        // and the login entry still opens LoginActivity.
        int[] ids = {R.id.main_deposit_tv, R.id.main_device_deposit_tv, R.id.main_help_center_tv,
                R.id.main_wifi_pass_tv, R.id.main_safety_setting_tv, R.id.main_login_tv};
        Class<?>[] screens = {DepositActivity.class, DeviceDepositActivity.class, HelpCenterActivity.class,
                AlterWifiPassActivity.class, SafetySettingActivity.class, LoginActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(a));
        }
    }
}
