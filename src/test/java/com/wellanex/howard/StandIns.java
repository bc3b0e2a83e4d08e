package com.wellanex.howard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.utils.PreferenceUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.MifiServer;

/** Starts the stand-in servers, points Constant at them, and logs a seeded user in. */
public final class StandIns {

    private StandIns() {
    }

    public static BackendServer backend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        Constant.SERVICE_HOST = backend.url();
        Constant.SERVICE_HOST_SSL = backend.url();
        Constant.SERVER_HOST = backend.url();
        Constant.SERVER_HOST_SSL = backend.url();
        Constant.API_HOST = backend.url();
        Constant.API_HOST_SSL = backend.url();
        return backend;
    }

    /** {@code @Rule public final StandIns.Backend backend = new StandIns.Backend();}: backend() around each test. */
    public static class Backend extends ExternalResource {
        public BackendServer server;

        @Override
        protected void before() throws Exception {
            server = backend();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    public static MifiServer mifi() throws Exception {
        MifiServer mifi = MifiServer.start(0);
        Constant.MIFI_HOST = mifi.url();
        return mifi;
    }

    /** Saves a seeded user's LoginInfo where every screen reads it, as LoginActivity does. */
    public static LoginInfo login(String userId, String token) {
        LoginInfo info = new LoginInfo();
        info.setUserId(userId);
        info.setToken(token);
        new PreferenceUtils(RuntimeEnvironment.getApplication()).saveObject(Constant.ShareConstant.LOGIN_KEY, info);
        return info;
    }

    public static LoginInfo loginFirstUser() {
        return login("1001", "tk-1001-a8f3");
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
