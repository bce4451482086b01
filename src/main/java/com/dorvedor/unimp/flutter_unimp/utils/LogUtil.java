/*
 * Thin wrappers over android.util.Log that write debug and error messages under one fixed tag,
 * each with a visual prefix.
 */
package com.dorvedor.unimp.flutter_unimp.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "FlutterUnimpPlugin";
    public static void d(String msg){
        Log.d(TAG,"\uD83D\uDD25\uFE0F\uD83D\uDD25\uFE0F\uD83D\uDD25\uFE0F\uD83D\uDD25\uFE0F\uD83D\uDD25\uFE0F\uD83D\uDD25\uFE0F --------》" + msg);
    }

    public static void e(String msg){
        Log.e(TAG,"⚠️⚠️⚠️⚠️⚠️⚠️ --------》" + msg);
    }

}
