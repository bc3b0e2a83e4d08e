package com.wellanex.howard.utils;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeTools {

    /** "yyyy-MM-dd HH:mm:ss" to epoch millis; 0 when the text does not parse. */
    public static long strToMillis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Shows a remaining time as two-digit hours, minutes and seconds, e.g. 90000 ms as 00 01 30.
     * Hours are not wrapped at a day.
     */
    public static void setCountTime(long millis, TextView hourView, TextView minuteView, TextView secondView) {
        long seconds = millis / 1000;
        hourView.setText(String.format(Locale.getDefault(), "%02d", seconds / 3600));
        minuteView.setText(String.format(Locale.getDefault(), "%02d", seconds % 3600 / 60));
        secondView.setText(String.format(Locale.getDefault(), "%02d", seconds % 60));
    }
}
