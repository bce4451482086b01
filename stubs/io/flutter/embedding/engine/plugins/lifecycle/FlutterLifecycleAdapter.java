// Stand-in for the Flutter embedding's FlutterLifecycleAdapter.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterLifecycleAdapter {
    public static Lifecycle getActivityLifecycle(ActivityPluginBinding activityPluginBinding) {
        // A plain cast; the embedding's adapter unwraps a HiddenLifecycleReference instead.
        return (Lifecycle) activityPluginBinding.getLifecycle();
    }
}
