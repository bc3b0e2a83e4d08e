/*
 * Drives DeviceExchangeActivity against the backend rule. Submitting a description either opens
 * ExpressNumberActivity and finishes, or toasts the server's refusal and stays; empty or blank
 * text is stopped before any request. Helpers from HelpCenterActivityTest and
 * DeviceExchangeStateActivityTest build the help-center lookup intents and read the state screen.
 * The first test uses them to follow one request through the express number page to the lookup
 * that shows it. record builds ExchangeRecordActivity from an intent and waits for its text.
 */
package com.wellanex.howard.activity;

import static com.wellanex.howard.activity.HelpCenterActivityTest.lookup;
import static com.wellanex.howard.activity.HelpCenterActivityTest.opens;
import static com.wellanex.howard.activity.HelpCenterActivityTest.submitPage;
import static com.wellanex.howard.activity.DeviceExchangeStateActivityTest.lookedUp;
import static com.wellanex.howard.activity.DeviceExchangeStateActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class DeviceExchangeActivityTest {

    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    /**
     * Types into the description field and clicks the submit view; any request this starts runs on
     * OkHttp's threads.
     */
    private static void submit(DeviceExchangeActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_exchange_content)).setText(text);
        activity.findViewById(R.id.tv_exchange).performClick();
    }

    @Test
    public void anAcceptedRequestThenTheExpressNumberMakeTheLookupShowThatFirmAndNumber() throws Exception {
        // Opens the form with the intent that the help-center lookup starts for user 1002's
        // maintain entry.
        Intent form = lookup("1002", HelpCenterActivityTest.TOKEN_1002, R.id.trouble_maintain_layout);
        DeviceExchangeActivity activity = Robolectric.buildActivity(DeviceExchangeActivity.class, form).setup().get();
        submit(activity, "设备无法开机");
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent in place, so getNextStartedActivity can take it once the reply
        // has arrived.
        StandIns.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent express = shadow.getNextStartedActivity();
        opens(ExpressNumberActivity.class, express);
        assertEquals(2, express.getIntExtra("requestCode", 0));
        assertTrue(activity.isFinishing());

        // Submits a firm and a number on the express page; once that page finishes, a fresh lookup
        // must show both.
        ExpressNumberActivity page = submitPage(ExpressNumberActivity.class, express, "中通快递", "ZT3000000003");
        StandIns.waitFor(page::isFinishing);
        DeviceExchangeStateActivity screen = lookedUp(DeviceExchangeStateActivity.class,
                "1002", HelpCenterActivityTest.TOKEN_1002, R.id.trouble_maintain_layout);
        assertEquals("中通快递", text(screen, R.id.tv_company_name));
        assertEquals("ZT3000000003", text(screen, R.id.tv_express_number));
    }

    /** The exchange record page as DeviceExchangeActivity opens it, once its text has arrived. */
    private static String record(Intent intent) throws Exception {
        ExchangeRecordActivity screen = Robolectric.buildActivity(ExchangeRecordActivity.class, intent).setup().get();
        assertEquals("换货记录", screen.getPageTitle());
        TextView content = (TextView) screen.findViewById(R.id.tv_content);
        StandIns.waitFor(() -> content.length() > 0);
        return content.getText().toString();
    }

    @Test
    public void theRecordIsNoneBeforeARequestElseTheServersMessage() throws Exception {
        // login both saves the user and returns the LoginInfo put into the intent: with a valid
        // token and no request yet, the record shows no entries, and with a bad token it shows the
        // server's message.
        assertEquals("暂无记录", record(new Intent().putExtra("loginInfo", StandIns.login("1002", HelpCenterActivityTest.TOKEN_1002))));
        assertEquals("登录信息已失效,请重新登录", record(new Intent().putExtra("loginInfo", StandIns.login("1002", "stale"))));
    }

    @Test
    public void anEmptyOrBlankDescriptionToastsAndSendsNothing() {
        StandIns.login("1002", HelpCenterActivityTest.TOKEN_1002);
        DeviceExchangeActivity activity = Robolectric.setupActivity(DeviceExchangeActivity.class);
        // Counting queued as well as running calls catches a request even before a thread has
        // picked it up.
        Dispatcher calls = OkHttpUtils.getClient().dispatcher();
        for (String text : new String[]{"", "   "}) {
            submit(activity, text);
            assertEquals("请输入您的问题描述", ShadowToast.getTextOfLatestToast());
            assertEquals(0, calls.runningCallsCount() + calls.queuedCallsCount());
        }
    }

    @Test
    public void aRefusedRequestToastsTheServersMessageAndStays() throws Exception {
        // For user 1001 the server refuses the request, so the screen neither starts another nor
        // finishes.
        StandIns.loginFirstUser();
        DeviceExchangeActivity activity = Robolectric.setupActivity(DeviceExchangeActivity.class);
        submit(activity, "信号不稳定");
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您的换货正在处理中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theReadingPopupOpensAndClosesAndTheRecordEntryOpensTheRecord() throws Exception {
        StandIns.loginFirstUser();
        DeviceExchangeActivity activity = Robolectric.setupActivity(DeviceExchangeActivity.class);
        activity.findViewById(R.id.read_exchange_layout).performClick();
        // The popup is found through the application's shadow, which keeps the latest PopupWindow
        // shown.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.close_tv).performClick();
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.right_title_tv).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        opens(ExchangeRecordActivity.class, records);
        // User 1001's record gives firm, number, sending time, receiving time and status, one per
        // line, with the receiving time empty.
        assertEquals("快递公司: 顺丰快递\n快递单号: SF1000000001\n寄出时间: 2024-05-02 10:20:00\n收货时间: \n状态: 等待确认收货",
                record(records));
    }
}
