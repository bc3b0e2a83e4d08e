/*
 * Checks that DeviceDepositActivity shows the logged-in user's deposit amount from the server, and
 * that a refused reply or one missing fields leaves the laid-out text. The first two tests use the
 * backend rule. The third points SERVICE_HOST_SSL at a JDK HttpServer that answers every path with
 * one fixed body.
 */
package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.wellanex.howard.R;
import com.sun.net.httpserver.HttpServer;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.base.Constant;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
        // Captured before any reply lands, so the last assertion shows the reply did not change
        // it.
        String laidOut = deposit.getText().toString();
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录信息已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(laidOut, deposit.getText().toString());
    }

    @Test
    public void aReplyWithoutACodeOrWithoutReturnInfoLeavesTheAmount() throws Exception {
        StandIns.loginFirstUser();
        for (String reply : new String[]{"{\"msg\":\"维护中\"}", "{\"code\":100}"}) {
            // Port 0 lets the system choose a free port, and each reply gets its own server, which
            // is stopped before the assertion.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                // A length of 0 sends a chunked body, so no byte count is needed; close ends the
                // exchange.
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(reply.getBytes(StandardCharsets.UTF_8));
                ex.close();
            });
            server.start();
            // Only this host is redirected; the rule's before sets every host again for the next
            // test.
            Constant.SERVICE_HOST_SSL = "http://127.0.0.1:" + server.getAddress().getPort();
            DeviceDepositActivity activity = Robolectric.setupActivity(DeviceDepositActivity.class);
            TextView deposit = (TextView) activity.findViewById(R.id.device_deposit_tv);
            String laidOut = deposit.getText().toString();
            // No running calls means the reply has been handled; the always-true wait then idles
            // the main looper once, so the posted callbacks run before the check.
            StandIns.waitFor(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
            StandIns.waitFor(() -> true);
            server.stop(0);
            assertEquals(laidOut, deposit.getText().toString());
        }
    }
}
