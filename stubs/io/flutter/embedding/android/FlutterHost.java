// Stand-in for what the Flutter embedding's activities share: builds the engine, attaches it to the
// activity, lets the activity configure it, shows a content view standing for the Flutter view,
// reports the first frame to a FlutterUiDisplayListener activity, and forwards results to plugins.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

final class FlutterHost {
    interface Configurator {
        void configureFlutterEngine(FlutterEngine engine);
    }

    private FlutterEngine engine;
    private boolean displayed;

    FlutterEngine getEngine() {
        return engine;
    }

    void attach(Activity activity, Lifecycle lifecycle, Configurator configurator) {
        engine = new FlutterEngine(activity);
        engine.getPlugins().attachToActivity(activity, lifecycle);
        configurator.configureFlutterEngine(engine);
        FrameLayout flutterView = new FrameLayout(activity);
        activity.setContentView(flutterView);
    }

    void resumed(Activity activity) {
        if (!displayed && activity instanceof FlutterUiDisplayListener) {
            displayed = true;
            // Posted on the first resume in this stub; Flutter calls it once the first frame is
            // rendered.
            new Handler(Looper.getMainLooper()).post(((FlutterUiDisplayListener) activity)::onFlutterUiDisplayed);
        }
    }

    void detach() {
        if (engine != null) {
            engine.getPlugins().detachFromActivity();
            engine.destroy();
        }
    }

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityPluginBinding binding = engine == null ? null : engine.getPlugins().getActivityPluginBinding();
        return binding != null && binding.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityPluginBinding binding = engine == null ? null : engine.getPlugins().getActivityPluginBinding();
        return binding != null && binding.onActivityResult(requestCode, resultCode, data);
    }

    /** As the embedding does, registers the app's GeneratedPluginRegistrant when the app has one. */
    static void registerGeneratedPlugins(FlutterEngine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, engine);
        } catch (ClassNotFoundException e) {
            // No generated plugins.
        } catch (ReflectiveOperationException e) {
            // Flutter's own registration catches any failure here and only logs it; this stub
            // throws for a registrant that exists but cannot be invoked.
            throw new IllegalStateException(e);
        }
    }
}
