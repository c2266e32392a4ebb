/*
 * Wraps one private SharedPreferences file. Each getter reads a key with a default, and each
 * setter writes one key and commits with apply. Fan name, email and refresh interval are single
 * values. The video id and title are stored under a prefix followed by the widget id, so each
 * widget keeps its own pick.
 */
package com.velsanex.mv.exok01.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. The video id and title are kept per widget id.
 */
public class SharedPreferencesUtil {

    /**
     * Every accessor opens this same file, so all screens and widgets share one set of values.
     */
    private static final String PREF_NAME = "mv_appwidget";

    private static final String FAN_NAME = "fanName";
    private static final String FAN_EMAIL = "fanEmail";
    private static final String REFRESH_TIME_MILLIS = "refreshTimeMillis";
    /**
     * A prefix, not a whole key: widget id 3 gives youTubeVideoId_3.
     */
    private static final String YOUTUBE_VIDEO_ID = "youTubeVideoId_";
    private static final String YOUTUBE_VIDEO_TITLE = "youTubeVideoTitle_";

    // 기본 새로고침 시간 (1시간)
    private static final long DEFAULT_REFRESH_TIME_MILLIS = 3600000L;

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE makes the file readable by this app only.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply writes to disk in the background. The in-memory value changes at once, so a read
        // right after the write already sees it.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getFanName(Context context) {
        // Null until setFanName has run; SettingNameActivityDialog turns that into an empty field.
        return getPreferences(context).getString(FAN_NAME, null);
    }

    public static void setFanName(Context context, String fanName) {
        putString(context, FAN_NAME, fanName);
    }

    public static String getFanEmail(Context context) {
        return getPreferences(context).getString(FAN_EMAIL, null);
    }

    public static void setFanEmail(Context context, String fanEmail) {
        putString(context, FAN_EMAIL, fanEmail);
    }

    public static long getRefreshTimeMillis(Context context) {
        // Returns one hour until a value is stored, so on first use the refresh dialog checks its
        // one-hour button.
        return getPreferences(context).getLong(REFRESH_TIME_MILLIS, DEFAULT_REFRESH_TIME_MILLIS);
    }

    public static void setRefreshTimeMillis(Context context, long refreshTimeMillis) {
        getPreferences(context).edit().putLong(REFRESH_TIME_MILLIS, refreshTimeMillis).apply();
    }

    public static String getYouTubeVideoId(Context context, int appWidgetId) {
        // Null for a widget id with no stored pick, including -1.
        return getPreferences(context).getString(YOUTUBE_VIDEO_ID + appWidgetId, null);
    }

    public static void setYouTubeVideoId(Context context, String youTubeVideoId, int appWidgetId) {
        putString(context, YOUTUBE_VIDEO_ID + appWidgetId, youTubeVideoId);
    }

    public static String getYouTubeVideoTitle(Context context, int appWidgetId) {
        return getPreferences(context).getString(YOUTUBE_VIDEO_TITLE + appWidgetId, null);
    }

    public static void setYouTubeVideoTitle(Context context, String youTubeVideoTitle, int appWidgetId) {
        putString(context, YOUTUBE_VIDEO_TITLE + appWidgetId, youTubeVideoTitle);
    }
}
