/*
 * Robolectric tests of WXEntryActivity, fed the Intent that WechatHandlerActivity reads: a command
 * type and, for an app-extend message, its extInfo. message builds that Intent, and deliver runs
 * the activity to resume, during which onCreate hands the message to the callback for its command.
 */
package com.wellanex.howard.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellanex.howard.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aMessageFromWeChatRelaunchesTheApp() {
        // Command 3 goes to onGetMessageFromWXReq, which must start MainActivity; the activity is
        // finishing afterwards.
        WXEntryActivity entry = deliver(message(WechatHandlerActivity.COMMAND_GETMESSAGE_FROM_WX));
        Intent launch = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void onlyAnAppExtendMessageToShowToastsItsExtInfo() {
        // Without EXTRA_EXT_INFO the message has no mediaObject, so no toast may appear.
        deliver(message(WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX));
        assertNull(ShadowToast.getLatestToast());
        WXEntryActivity entry = deliver(message(WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "activityId=101"));
        assertEquals("activityId=101", ShadowToast.getTextOfLatestToast());
        // Toasting the extInfo must not open any screen.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    private static Intent message(int command) {
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_COMMAND_TYPE, command);
    }

    private static WXEntryActivity deliver(Intent intent) {
        // setup() runs create, start, postCreate and resume.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
