// Small working replacement of the liveness SDK base's logger (LogTool): android.util.Log.
package com.chuanglan.sdk.tools;

import android.text.TextUtils;
import android.util.Log;

public class LogTool {

    private static volatile boolean debuggable;

    public static void setDebuggable(boolean debuggable) {
        LogTool.debuggable = debuggable;
    }

    /** Debug lines are written only while the SDK is debuggable. */
    public static void d(String tag, String... messages) {
        if (debuggable) {
            Log.d(tag, TextUtils.join(" ", messages));
        }
    }

    public static void e(String tag, String... messages) {
        Log.e(tag, TextUtils.join(" ", messages));
    }
}
