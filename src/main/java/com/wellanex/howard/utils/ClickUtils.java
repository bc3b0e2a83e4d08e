package com.wellanex.howard.utils;

import android.os.SystemClock;

/**
 * Guards against a double tap: a second click on the same view within the interval is refused.
 */
public class ClickUtils {

    private static int lastViewId;
    private static long lastClickTime;

    public static boolean isFastDoubleClick(int viewId, long interval) {
        long now = SystemClock.elapsedRealtime();
        if (viewId == lastViewId && now - lastClickTime < interval) {
            return true;
        }
        lastViewId = viewId;
        lastClickTime = now;
        return false;
    }
}
