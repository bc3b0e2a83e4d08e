/*
 * Checks the login screen against the backend rule. A correct phone and password finish the screen
 * and save the login, and the device-deposit screen then uses it to show the deposit. Blank fields
 * are caught locally with a toast naming the field. A wrong password shows the server's message
 * and saves nothing. submit builds a fresh screen each time, fills both fields and taps login.
 */
package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    private static LoginActivity submit(String phone, String password) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) a.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_login_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void aGoodLoginIsSavedAndTheDepositScreenUsesIt() throws Exception {
        LoginActivity a = submit("13800000002", "654321");
        // The screen finishes only after a successful reply, so the deposit screen built next can
        // read the saved login.
        StandIns.waitFor(a::isFinishing);
        DeviceDepositActivity d = Robolectric.setupActivity(DeviceDepositActivity.class);
        TextView deposit = (TextView) d.findViewById(R.id.device_deposit_tv);
        // Waiting for the currency sign separates the loaded amount from whatever the view showed
        // before the reply.
        StandIns.waitFor(() -> deposit.getText().toString().startsWith("￥"));
        assertEquals("￥199", deposit.getText().toString());
    }

    @Test
    public void anEmptyFieldToastsWhichOne() {
        // A phone of one space counts as empty, and the screen stays open.
        assertFalse(submit(" ", "654321").isFinishing());
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit("13800000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordToastsTheServersMessageAndSavesNothing() throws Exception {
        LoginActivity a = submit("13800000002", "123456");
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Reading the login key back as null shows that a refused login writes nothing to
        // preferences.
        assertNull(new PreferenceUtils(a).readObject(Constant.ShareConstant.LOGIN_KEY));
    }
}
