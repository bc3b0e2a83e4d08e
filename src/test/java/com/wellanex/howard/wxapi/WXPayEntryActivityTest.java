/*
 * Robolectric tests of how WXPayEntryActivity turns a WeChat pay result into a local broadcast
 * and, when paid, a success screen, both chosen by Constant.PAY_TYPE. answer sets the pay type,
 * puts the result under the keys WXAPIFactory's handleIntent reads, runs the activity and drains
 * the main looper. The receiver registered in setUp records every broadcast on the three state
 * actions, and assertBroadcast requires exactly one, with the right action and code. tearDown
 * resets the static pay type and specType so that they do not carry into the next test.
 */
package com.wellanex.howard.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellanex.howard.activity.DepositSuccessActivity;
import com.wellanex.howard.activity.InfoPerfectSuccessActivity;
import com.wellanex.howard.activity.WantFlowcardActivity;
import com.wellanex.howard.base.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * One action per pay type, in turn: wallet top-up, device or card purchase, phone top-up.
     */
    private static final String WALLET = "com.wellanex.flow.wallet_deposit_state";
    private static final String DEVICE = "com.wellanex.flow.pay_device_or_card_state";
    private static final String PHONE = "com.wellanex.flow.phone_deposit_state";
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() {
        IntentFilter filter = new IntentFilter(WALLET);
        filter.addAction(DEVICE);
        filter.addAction(PHONE);
        // LocalBroadcastManager.getInstance returns one shared manager for the application, so
        // what the activity sends through it reaches this receiver.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        // Both are static, so without this reset one test's values would leak into the next.
        Constant.PAY_TYPE = 0;
        WantFlowcardActivity.specType = null;
    }

    @Test
    public void aPaidWalletTopUpOpensTheWalletSuccessScreenBroadcastsAndFinishes() {
        WXPayEntryActivity entry = answer(WXPayEntryActivity.ACCOUNT_DEPOSIT, 0);
        Intent success = shadowOf(entry).getNextStartedActivity();
        assertEquals(DepositSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("wallet", success.getStringExtra("type"));
        assertBroadcast(WALLET, "state", 0);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void eachPayTypeBroadcastsEachResultUnderItsOwnActionAndOpensItsSuccessScreen() {
        WantFlowcardActivity.specType = "月卡";
        // Each row holds the pay type, the errCode, the expected action and the extra key that
        // carries the code; purchases use "payState" and the others use "state". The paid wallet
        // case is covered by the test above.
        Object[][] cases = {
                {WXPayEntryActivity.ACCOUNT_DEPOSIT, -1, WALLET, "state"},
                {WXPayEntryActivity.ACCOUNT_DEPOSIT, -2, WALLET, "state"},
                {WXPayEntryActivity.BUY_DEPOSIT, 0, DEVICE, "payState"},
                {WXPayEntryActivity.BUY_DEPOSIT, -1, DEVICE, "payState"},
                {WXPayEntryActivity.BUY_DEPOSIT, -2, DEVICE, "payState"},
                {WXPayEntryActivity.PHONE_DEPOSIT, 0, PHONE, "state"},
                {WXPayEntryActivity.PHONE_DEPOSIT, -1, PHONE, "state"},
                {WXPayEntryActivity.PHONE_DEPOSIT, -2, PHONE, "state"}};
        for (Object[] c : cases) {
            // assertBroadcast wants exactly one broadcast, so each case starts from an empty list.
            broadcasts.clear();
            int errCode = (Integer) c[1];
            WXPayEntryActivity entry = answer((Integer) c[0], errCode);
            assertBroadcast((String) c[2], (String) c[3], errCode);
            assertTrue(entry.isFinishing());
            Intent success = shadowOf(entry).getNextStartedActivity();
            // Only errCode 0 opens a success screen; -1 and -2 only broadcast and finish.
            if (errCode != 0) {
                assertNull(success);
            } else if (DEVICE.equals(c[2])) {
                assertEquals(InfoPerfectSuccessActivity.class.getName(), success.getComponent().getClassName());
                assertEquals("月卡", success.getStringExtra("specType"));
            } else {
                assertEquals(DepositSuccessActivity.class.getName(), success.getComponent().getClassName());
                assertEquals("phone", success.getStringExtra("type"));
            }
        }
    }

    /** WeChat's answer as the stand-in hands it back after a pay request. */
    private WXPayEntryActivity answer(int payType, int errCode) {
        // The result is routed by this static pay type, so it must be set before the activity is
        // built.
        Constant.PAY_TYPE = payType;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // sees nothing until the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    private void assertBroadcast(String action, String key, int state) {
        assertEquals(1, broadcasts.size());
        assertEquals(action, broadcasts.get(0).getAction());
        // The default of 100 matches none of 0, -1 or -2, so a missing extra fails the check
        // instead of passing as 0.
        assertEquals(state, broadcasts.get(0).getIntExtra(key, 100));
    }
}
