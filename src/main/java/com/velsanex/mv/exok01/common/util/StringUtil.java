package com.velsanex.mv.exok01.common.util;

public class StringUtil {

    /**
     * True for null and for a string of blanks only.
     */
    public static boolean isNullSpace(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String getNullToSpace(String str) {
        return str == null ? "" : str;
    }
}
