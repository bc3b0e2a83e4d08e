package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceDepositActivityTest {

    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    @Test
    public void showsTheUsersDeviceDepositFromTheServer() throws Exception {
        StandIns.loginFirstUser();
        DeviceDepositActivity activity = Robolectric.setupActivity(DeviceDepositActivity.class);
        TextView deposit = (TextView) activity.findViewById(R.id.device_deposit_tv);
        StandIns.waitFor(() -> deposit.getText().toString().startsWith("￥"));
        assertEquals("￥299", deposit.getText().toString());
    }

    @Test
    public void aWrongTokenToastsTheServersMessageAndLeavesTheAmount() throws Exception {
        StandIns.login("1001", "stale-token");
        DeviceDepositActivity activity = Robolectric.setupActivity(DeviceDepositActivity.class);
        TextView deposit = (TextView) activity.findViewById(R.id.device_deposit_tv);
        String laidOut = deposit.getText().toString();
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录信息已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(laidOut, deposit.getText().toString());
    }
}
