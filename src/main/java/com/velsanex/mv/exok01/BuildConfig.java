package com.velsanex.mv.exok01;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
