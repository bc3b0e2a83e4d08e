/*
 * Drives the device-return flow end to end against the backend rule. A help-center lookup opens
 * the return form, and submitting a reason leads to the express-number page. Submitting that page
 * makes a fresh lookup open the return-state screen with the firm and number. The second test
 * covers refusals: the server's message for a return already under way, and a blank firm that is
 * rejected before any request goes out.
 */
package com.wellanex.howard.activity;

import static com.wellanex.howard.activity.DeviceExchangeStateActivityTest.lookedUp;
import static com.wellanex.howard.activity.DeviceExchangeStateActivityTest.text;
import static com.wellanex.howard.activity.HelpCenterActivityTest.lookup;
import static com.wellanex.howard.activity.HelpCenterActivityTest.opens;
import static com.wellanex.howard.activity.HelpCenterActivityTest.submitPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class DeviceReturnActivityTest {

    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    @Test
    public void anAcceptedReturnThenTheExpressNumberMakeTheLookupShowTheReturnState() throws Exception {
        Intent form = lookup("1001", HelpCenterActivityTest.TOKEN_1001, R.id.device_return_layout);
        // User 1001's return form is submitted with no firm (null) and only a reason; the server
        // accepting it is what starts the express-number page.
        DeviceReturnActivity activity = submitPage(DeviceReturnActivity.class, form, null, "设备多余，不再使用");
        ShadowActivity shadow = shadowOf(activity);
        StandIns.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent express = shadow.getNextStartedActivity();
        opens(ExpressNumberActivity.class, express);
        // A return opens the express page with requestCode 1, while HelpCenterActivityTest sees 2
        // for an exchange.
        assertEquals(1, express.getIntExtra("requestCode", 0));
        assertTrue(activity.isFinishing());

        ExpressNumberActivity page = submitPage(ExpressNumberActivity.class, express, "圆通快递", "YT3000000001");
        assertEquals("退货快递单号", page.getPageTitle());
        StandIns.waitFor(page::isFinishing);
        // The lookup is repeated only after the express page finishes, so the state screen reads
        // the number just saved.
        DeviceReturnStateActivity screen = lookedUp(DeviceReturnStateActivity.class,
                "1001", HelpCenterActivityTest.TOKEN_1001, R.id.device_return_layout);
        assertEquals("圆通快递", text(screen, R.id.tv_company_name));
        assertEquals("YT3000000001", text(screen, R.id.tv_express_number));
    }

    @Test
    public void aReturnUnderWayToastsTheServersMessageAndAnEmptyFirmSendsNothing() throws Exception {
        StandIns.login("1003", HelpCenterActivityTest.TOKEN_1003);
        // User 1003 already has a return, so the reply is a toast ("your return is being
        // processed") and the form stays open.
        DeviceReturnActivity activity = submitPage(DeviceReturnActivity.class, new Intent(), null, "无法联网");
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您的退货正在处理中", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A firm of a single space counts as empty, so only the toast asking for a firm appears.
        ExpressNumberActivity page = submitPage(ExpressNumberActivity.class, new Intent().putExtra("requestCode", 1), " ", "YT1");
        assertEquals("请输入快递公司", ShadowToast.getTextOfLatestToast());
        Dispatcher calls = OkHttpUtils.getClient().dispatcher();
        // Running plus queued calls on the shared OkHttp dispatcher adding up to zero shows that
        // the blank firm sent no request.
        assertEquals(0, calls.runningCallsCount() + calls.queuedCallsCount());
        assertFalse(page.isFinishing());
    }
}
