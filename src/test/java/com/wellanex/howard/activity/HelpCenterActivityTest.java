/*
 * Exercises the help center's entries with Robolectric and the backend rule. Other tests reuse the
 * static helpers. lookup logs a user in, builds a fresh help center, taps an entry and returns the
 * screen it starts. submitPage fills and submits any InputPageActivity. The tests check that swap
 * and return lookups route by the server's answer for each user, that logged-out taps go to login,
 * that the plain help pages open with a title, that feedback is sent as user 0 when logged out,
 * and that consulting asks for storage before opening the chat.
 */
package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.templet.DeviceReturnInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    /**
     * These are the tokens the backend accepts for users 1001 to 1003; the routing test shows that
     * "stale-token" is refused for user 1001.
     */
    static final String TOKEN_1001 = "tk-1001-a8f3", TOKEN_1002 = "tk-1002-c41e", TOKEN_1003 = "tk-1003-77d0";
    /**
     * SWOP is the trouble-maintain entry and RETURN the device-return entry, and both are lookups
     * that need a login.
     */
    private static final int SWOP = R.id.trouble_maintain_layout, RETURN = R.id.device_return_layout;
    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    /** Taps a lookup entry of a new help center as that user; the screen it opens, or null on a toast. */
    static Intent lookup(String userId, String token, int entry) throws Exception {
        StandIns.login(userId, token);
        HelpCenterActivity activity = Robolectric.setupActivity(HelpCenterActivity.class);
        // The toast count is taken before the tap so the wait below can tell a new toast from
        // earlier ones.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(entry).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The wait ends on whichever comes first, a started screen or a new toast; on the toast
        // path nothing was started, so getNextStartedActivity gives null.
        StandIns.waitFor(() -> shadow.peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return shadow.getNextStartedActivity();
    }

    static void opens(Class<?> screen, Intent intent) {
        // Only the component's class name is compared, so callers check extras themselves.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Fills an input page's field (and the express firm when given), taps submit. */
    static <T extends InputPageActivity> T submitPage(Class<T> page, Intent intent, String firm, String text) {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        // A null firm skips the express-firm field, so the same helper also serves pages filled
        // with content only, such as feedback and the return reason.
        if (firm != null) {
            ((EditText) activity.findViewById(R.id.et_express_firm)).setText(firm);
        }
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.tv_submit).performClick();
        return activity;
    }

    @Test
    public void exchangeAndReturnLookupsRouteByTheServersCode() throws Exception {
        // Port 9 on the loopback address is not the backend, so any lookup sent to SERVICE_HOST
        // could not reach it and the routing asserts below would fail.
        Constant.SERVICE_HOST = "http://127.0.0.1:9"; // the token goes to the https address only
        // The routes checked below are: 1001 swap goes to exchange state and return to the return
        // form; 1002 swap goes to the exchange form and return to the express page with
        // requestCode 1; 1003 swap goes to the express page with requestCode 2 and return to
        // return state.
        Intent state = lookup("1001", TOKEN_1001, SWOP);
        opens(DeviceExchangeStateActivity.class, state);
        // The state screens receive the server's record as a serializable DeviceReturnInfo extra,
        // and its first express number ties the screen to the right user's data.
        DeviceReturnInfo info = (DeviceReturnInfo) state.getSerializableExtra("deviceReturnInfo");
        assertEquals("SF1000000001", info.getReturnInfo().get(0).getExpressNo());
        opens(DeviceReturnActivity.class, lookup("1001", TOKEN_1001, RETURN));
        opens(DeviceExchangeActivity.class, lookup("1002", TOKEN_1002, SWOP));
        Intent express = lookup("1002", TOKEN_1002, RETURN);
        opens(ExpressNumberActivity.class, express);
        assertEquals(1, express.getIntExtra("requestCode", 0));
        express = lookup("1003", TOKEN_1003, SWOP);
        opens(ExpressNumberActivity.class, express);
        assertEquals(2, express.getIntExtra("requestCode", 0));
        state = lookup("1003", TOKEN_1003, RETURN);
        opens(DeviceReturnStateActivity.class, state);
        info = (DeviceReturnInfo) state.getSerializableExtra("deviceReturnInfo");
        assertEquals("YT2000000002", info.getReturnInfo().get(0).getExpressNo());
        // Both lookup entries treat a refused token the same way: no screen starts and the
        // expired-login toast is shown.
        for (int entry : new int[]{SWOP, RETURN}) {
            assertNull(lookup("1001", "stale-token", entry));
            assertEquals("登录信息已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void lookupsWithoutALoginGoToLogin() {
        // No login is saved here, so both lookup taps start LoginActivity.
        HelpCenterActivity activity = Robolectric.setupActivity(HelpCenterActivity.class);
        for (int entry : new int[]{SWOP, RETURN}) {
            activity.findViewById(entry).performClick();
            opens(LoginActivity.class, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void theThreeHelpPagesOpen() {
        HelpCenterActivity activity = Robolectric.setupActivity(HelpCenterActivity.class);
        // The two arrays are matched by index, so each entry id must open the page class at the
        // same position.
        Class<?>[] pages = {HowUseCardActivity.class, CommonTrobuleActivity.class, FeedbackActivity.class};
        int[] entries = {R.id.how_use_card_layout, R.id.common_trobule_layout, R.id.feedback_layout};
        for (int i = 0; i < pages.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            opens(pages[i], intent);
            @SuppressWarnings("unchecked")
            BaseActivity page = Robolectric.buildActivity((Class<BaseActivity>) pages[i], intent).setup().get();
            assertFalse(page.getPageTitle().isEmpty());
        }
    }

    @Test
    public void feedbackIsSentWithUserId0WhenLoggedOutThenThanksAndCloses() throws Exception {
        // With no saved login the server records the feedback under user id 0, so feedbacks()
        // holds "0:" followed by the text.
        FeedbackActivity page = submitPage(FeedbackActivity.class, new Intent(), null, "希望增加夜间模式");
        // Finishing marks the reply as handled, so the thanks toast and the server record are
        // checked only after it.
        StandIns.waitFor(page::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("0:希望增加夜间模式"), backend.server.feedbacks());
    }

    @Test
    public void consultAsksForStorageWithCode1ThenOpensTheChatOrToasts() {
        StandIns.loginFirstUser();
        HelpCenterActivity activity = Robolectric.setupActivity(HelpCenterActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        ShadowApplication app = shadowOf(activity.getApplication());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage is denied first so the consult tap must request it with request code 1, which
        // Robolectric shows as a started permission-request activity.
        app.denyPermissions(storage);
        activity.findViewById(R.id.custom_consult_layout).performClick();
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertEquals(storage[0], shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        // The result is delivered by hand; a denial gives the chat SDK's no-permission toast and
        // starts nothing.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(com.meiqia.meiqiasdk.R.string.mq_sdcard_no_permission),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        app.grantPermissions(storage);
        // Granting leads to the chat screen, with the logged-in user id 1001 passed as the
        // customized id.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chat = shadow.getNextStartedActivity();
        opens(MQConversationActivity.class, chat);
        assertEquals("1001", chat.getStringExtra(MQIntentBuilder.EXTRA_CUSTOMIZED_ID));
        // With the permission held, the next started activity is the chat itself rather than a
        // permission request.
        activity.findViewById(R.id.custom_consult_layout).performClick();
        opens(MQConversationActivity.class, shadow.getNextStartedActivity());
    }
}
