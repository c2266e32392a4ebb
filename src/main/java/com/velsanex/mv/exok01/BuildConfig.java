package com.velsanex.mv.exok01;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    // Server settings: by default the stand-in server of stubs/ on this machine.
    public static String CMS_SERVER_URL = "http://localhost:8765/cms";
    public static String YOUTUBE_SERVER_URL = "http://localhost:8765/youtube";
}
