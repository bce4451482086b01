/*
 * Sends debug and error messages to Android's log under one shared tag.
 */
package me.nordador.amap_map_fluttify.track;

public class Log {

    private static final String TAG = "TrackManager";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

}
