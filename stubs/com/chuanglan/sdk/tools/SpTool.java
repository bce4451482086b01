// Small working replacement of the liveness SDK base's preference store (SpTool): SharedPreferences.
package com.chuanglan.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SpTool {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cl_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
