package com.wellanex.howard.utils;

public class StringUtils {

    /** True for null, "" and text of blanks only. */
    public static boolean isNullWithTrim(String str) {
        return str == null || str.trim().length() == 0;
    }
}
