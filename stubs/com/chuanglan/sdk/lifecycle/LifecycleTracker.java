// Small working replacement of the liveness SDK base's lifecycle tracking (LifecycleTracker): real activity callbacks.
package com.chuanglan.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleTracker {

    private static final List<ActivityTracker> TRACKERS = new CopyOnWriteArrayList<>();

    private static Application application;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (ActivityTracker tracker : TRACKERS) {
                tracker.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (ActivityTracker tracker : TRACKERS) {
                tracker.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (ActivityTracker tracker : TRACKERS) {
                tracker.onActivityDestroyed(activity);
            }
        }
    };

    /** Listens to the activities of this application (called by CLBaseManager.init). */
    public static synchronized void register(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(CALLBACKS);
        }
        app.registerActivityLifecycleCallbacks(CALLBACKS);
        application = app;
    }

    public static void addActivityTracker(ActivityTracker tracker) {
        if (!TRACKERS.contains(tracker)) {
            TRACKERS.add(tracker);
        }
    }

    public static void removeActivityTracker(ActivityTracker tracker) {
        TRACKERS.remove(tracker);
    }
}
