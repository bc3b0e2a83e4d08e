/*
 * Reads the screen size in pixels from the display metrics of the given context's resources; width
 * and height follow the current orientation.
 */
package com.wellanex.howard.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Screen width in px. */
    public static int getScreenW(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenH(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }
}
