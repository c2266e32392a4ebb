package com.velsanex.mv.exok01.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velsanex.mv.exok01.BuildConfig;

public class CommonUtil {

    /**
     * The Google id (account email) that the fan entered in SettingGoogleIdActivityDialog.
     */
    public static String getGoogleId(Context context) {
        return SharedPreferencesUtil.getFanEmail(context);
    }

    /**
     * Opens this app's page in the market.
     */
    public static void goMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(intent);
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The resource id of the given name and type ("id", "drawable", ...), 0 when there is none.
     */
    public static int getRid(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
