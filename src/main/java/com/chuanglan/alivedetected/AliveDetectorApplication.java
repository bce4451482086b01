/*
 * Static holder that setContext fills and the SDK's classes read; getAppKey and getAppId return
 * the same value.
 */
package com.chuanglan.alivedetected;

import android.content.Context;

/**
 * Holds what the SDK base hands over when it sets this SDK up (AliveDetectorInitManager.setContext):
 * the application context and the app id. Both are null until then.
 */
public class AliveDetectorApplication {

    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private static volatile Context context;
    private static volatile String appId;

    public static void setContext(Context ctx, String id) {
        context = ctx;
        appId = id;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * The key that business requests carry as app_key: the app id given at init.
     */
    public static String getAppKey() {
        return appId;
    }
}
