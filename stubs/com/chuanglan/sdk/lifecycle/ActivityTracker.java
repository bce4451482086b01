// Small working replacement of the liveness SDK base's activity observer (ActivityTracker).
package com.chuanglan.sdk.lifecycle;

import android.app.Activity;

/** Receives the lifecycle of every activity while registered with LifecycleTracker. */
public abstract class ActivityTracker {

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityStopped(Activity activity) {
    }

    protected void onActivityDestroyed(Activity activity) {
    }
}
