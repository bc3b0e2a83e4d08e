package com.wellanex.howard.utils;

import android.content.Context;

public class DateUtils {

    /** Label of the pull-to-refresh header: the time of this refresh. */
    public static String getPullToTimeLable(Context context) {
        return "最后更新：" + android.text.format.DateUtils.formatDateTime(context, System.currentTimeMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
    }
}
