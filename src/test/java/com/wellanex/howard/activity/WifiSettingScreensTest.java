/*
 * Runs each of the two WiFi settings screens through the same scenarios, with each row supplying
 * the screen class, the toast it shows for a four-character name and the SSID that name leaves on
 * the device. Every test gets a fresh MifiServer from StandIns.mifi() in setUp and stops it in
 * tearDown. open() builds the screen and waits until it has read the device, then click() taps a
 * button and checks the toast it raises. Tests then ask the server for its SSID and passphrase, to
 * confirm what the screen actually wrote.
 */
package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.MifiServer;

/** AlterWifiPassActivity and SafetySettingActivity: the same flow against the device stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WifiSettingScreensTest {

    /**
     * The "{0}" name labels each run with its screen class, so a failure shows which screen broke.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {AlterWifiPassActivity.class, "名称长度最少8位", "MIFI_5G01"},
                {SafetySettingActivity.class, "修改WiFi名称成功", "Home"}});
    }

    /**
     * Fields 40 to 42 come from one row of screens(), in the constructor's argument order.
     */
    private final Class<? extends Activity> screen;
    private final String shortNameToast;
    private final String ssidAfterShortName;
    /**
     * Each test starts with the server at SSID MIFI_5G01 and passphrase 12345678, as open()
     * asserts.
     */
    private MifiServer mifi;
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private EditText name;
    private EditText pass;

    public WifiSettingScreensTest(Class<? extends Activity> screen, String shortNameToast, String ssidAfterShortName) {
        this.screen = screen;
        this.shortNameToast = shortNameToast;
        this.ssidAfterShortName = ssidAfterShortName;
    }

    @Before
    public void setUp() throws Exception {
        mifi = StandIns.mifi();
    }

    @After
    public void tearDown() {
        // In anUnreachableDeviceAsksToJoinItsWiFi the server is already stopped, so stop() runs
        // twice there.
        mifi.stop();
    }

    private void open() throws Exception {
        // setup() takes the screen through create, start and resume; the controller is kept so a
        // test can destroy the screen later.
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
        name = (EditText) activity.findViewById(R.id.et_wifiname);
        pass = (EditText) activity.findViewById(R.id.et_wifipass);
        // The screen fills its fields from the device asynchronously, so the test waits for a
        // non-empty passphrase before checking both values.
        StandIns.waitFor(() -> pass.getText().length() > 0);
        assertEquals("MIFI_5G01", name.getText().toString());
        assertEquals("12345678", pass.getText().toString());
    }

    private void click(int id, String expected) throws Exception {
        // Clearing toasts first keeps an earlier toast from satisfying the wait below at once.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsInReadsTheDeviceAndSavesANewPasswordThenANameAfterReconnecting() throws Exception {
        open();
        pass.setText("Secret-2024");
        click(R.id.tv_modify_wifipass, "修改WiFi密码成功");
        // The new passphrase has reached the device, not just the field.
        assertEquals("Secret-2024", mifi.getPassPhrase());

        // a change restarts the device's WiFi: the screen counts itself logged out until reconnected
        name.setText("HomeWiFi-Net");
        click(R.id.tv_modify_wifiname, "请连接设备WiFi网络");
        // The refused rename left the device SSID untouched.
        assertEquals("MIFI_5G01", mifi.getSsid());

        // Connecting opens the system WiFi settings for a result; even a RESULT_CANCELED reply
        // makes the screen read the device again, which the wait on the name field detects when it
        // returns from HomeWiFi-Net to MIFI_5G01.
        activity.findViewById(R.id.tv_connect_wifi).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        StandIns.waitFor(() -> name.getText().toString().equals("MIFI_5G01"));
        // The name is typed again because the re-read overwrote the field.
        name.setText("HomeWiFi-Net");
        click(R.id.tv_modify_wifiname, "修改WiFi名称成功");
        assertEquals("HomeWiFi-Net", mifi.getSsid());
        // The rename keeps the passphrase set earlier in the test.
        assertEquals("Secret-2024", mifi.getPassPhrase());
    }

    @Test
    public void refusesEmptyUnchangedAndShortInputAsEachScreenCodes() throws Exception {
        open();
        // A blank-only name gets the same toast as an unchanged one on the next step.
        name.setText(" ");
        click(R.id.tv_modify_wifiname, "请输入新名称");
        name.setText("MIFI_5G01");
        click(R.id.tv_modify_wifiname, "请输入新名称");
        pass.setText("");
        click(R.id.tv_modify_wifipass, "请输入新密码");
        // An unchanged passphrase is refused like an empty one; seven characters is one short of
        // the eight the next toast cites.
        pass.setText("12345678");
        click(R.id.tv_modify_wifipass, "请输入新密码");
        pass.setText("1234567");
        click(R.id.tv_modify_wifipass, "密码长度最少8位");
        // The screens differ here: AlterWifiPassActivity keeps MIFI_5G01 on the device, while
        // SafetySettingActivity writes Home.
        name.setText("Home");
        click(R.id.tv_modify_wifiname, shortNameToast);
        assertEquals(ssidAfterShortName, mifi.getSsid());
        assertEquals("12345678", mifi.getPassPhrase());
    }

    @Test
    public void aChangeThatRunsAfterTheScreenClosedFailsWithoutACrash() throws Exception {
        open();
        // After destroy, modifyWifiSSID is called reflectively; getMethod finds only public
        // methods, so both screens must declare it public with one String parameter.
        controller.destroy();
        ShadowToast.reset();
        screen.getMethod("modifyWifiSSID", String.class).invoke(activity, "HomeWiFi-Net");
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        // An exception thrown inside the call would reach the test wrapped in
        // InvocationTargetException and fail it, so passing means only the failure toast appeared.
        assertEquals("请求修改WiFi名称失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableDeviceAsksToJoinItsWiFi() throws Exception {
        // With the server stopped before the screen opens, the name field stays empty and the
        // server's values still read back afterwards.
        mifi.stop();
        activity = Robolectric.setupActivity(screen);
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请连接设备WiFi网络", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_wifiname)).getText().toString());
        assertEquals("MIFI_5G01", mifi.getSsid());
        assertEquals("12345678", mifi.getPassPhrase());
    }
}
