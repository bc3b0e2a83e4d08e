/*
 * Checks DeviceExchangeStateActivity and its subclass DeviceReturnStateActivity. With a
 * DeviceReturnInfo in the intent the screen shows that record without a request; without one it
 * asks the backend, and a refused reply toasts and leaves the fields empty. Step progress is read
 * from the visibility of the step images, which the record's status drives. lookedUp and text are
 * also used by DeviceExchangeActivityTest; lookedUp reuses HelpCenterActivityTest's lookup to get
 * the intent the help center starts.
 */
package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.bean.templet.DeviceReturnInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceExchangeStateActivityTest {

    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    @Test
    public void showsTheRecordHandedInTheIntentWithStepThreeInProgress() {
        // parsed as HelpCenterActivity parses the lookup's reply
        DeviceReturnInfo info = JSON.parseObject("{\"code\":600,\"returnInfo\":[{\"status\":1,"
                + "\"expressFirm\":\"顺丰速运\",\"createDate\":\"2026-12-01\",\"expressNo\":\"SF1001\","
                + "\"affirmDate\":\"2026-12-03\",\"affirmFlag\":\"Y\"}]}", DeviceReturnInfo.class);
        // The parsed bean goes in under the deviceReturnInfo key that the screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceExchangeStateActivity.class)
                .putExtra("deviceReturnInfo", info);
        DeviceExchangeStateActivity activity =
                Robolectric.buildActivity(DeviceExchangeStateActivity.class, intent).setup().get();

        // Status 1 with affirmFlag Y shows the receive-OK mark and puts step three in progress.
        assertEquals("顺丰速运", text(activity, R.id.tv_company_name));
        assertEquals("SF1001", text(activity, R.id.tv_express_number));
        assertEquals("2026-12-01", text(activity, R.id.tv_express_date));
        assertEquals("2026-12-03", text(activity, R.id.tv_receive_date));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_receive_ok).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_receive_no).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_finishing_three).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_nofinish_three).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_three_downing).getVisibility());
    }

    @Test
    public void withoutIntentDataAsksTheServerAndShowsStepTwoUntilReceiptIsConfirmed() throws Exception {
        StandIns.loginFirstUser();
        DeviceExchangeStateActivity activity = Robolectric.setupActivity(DeviceExchangeStateActivity.class);
        // The express number stays empty until the reply fills it, so it marks when the request is
        // done.
        StandIns.waitFor(() -> !text(activity, R.id.tv_express_number).isEmpty());
        assertEquals("SF1000000001", text(activity, R.id.tv_express_number));
        // User 1001's record has receipt unconfirmed, so step two is in progress and step three is
        // not reached.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_receive_ok).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_receive_no).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_finishing_two).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_finished_two).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_two_downing).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_nofinish_three).getVisibility());
    }

    @Test
    public void anotherCodeToastsTheServersMessage() throws Exception {
        StandIns.login("1001", "stale-token");
        DeviceExchangeStateActivity activity = Robolectric.setupActivity(DeviceExchangeStateActivity.class);
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录信息已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        // The refused reply leaves the express number empty.
        assertEquals("", text(activity, R.id.tv_express_number));
    }

    @Test
    public void returnStateShowsTheFinishedReturnFromTheLookupUnderItsOwnTitle() throws Exception {
        DeviceReturnStateActivity activity =
                lookedUp(DeviceReturnStateActivity.class, "1003", HelpCenterActivityTest.TOKEN_1003, R.id.device_return_layout);
        // The subclass shows its own page title over the same layout.
        assertEquals("MIFI设备退货中", activity.getPageTitle());
        assertEquals("YT2000000002", text(activity, R.id.tv_express_number));
        assertEquals("2024-04-23 15:30:00", text(activity, R.id.tv_receive_date));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_receive_no).getVisibility());
        // status 2 keeps the laid-out steps (all done)
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_finishing_three).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_finished_four).getVisibility());
    }

    /** The state screen that the help center's lookup opens, built from its Intent. */
    static <T extends DeviceExchangeStateActivity> T lookedUp(Class<T> screen, String userId, String token, int entry)
            throws Exception {
        // opens checks that the intent targets the expected screen before the screen is built from
        // it.
        Intent state = HelpCenterActivityTest.lookup(userId, token, entry);
        HelpCenterActivityTest.opens(screen, state);
        return Robolectric.buildActivity(screen, state).setup().get();
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
