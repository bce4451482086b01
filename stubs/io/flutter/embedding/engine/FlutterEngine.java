// Stand-in for the Flutter engine: no Dart VM runs; its DartExecutor delivers channel calls
// in-process, and its plugin registry attaches plugins to the engine and the activity.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        this.context = context;
        this.plugins = new PluginRegistry(this);
    }

    public Context getContext() {
        return context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /**
     * Flutter's destroy also releases the native engine; here only the plugins are detached.
     */
    public void destroy() {
        plugins.removeAll();
    }
}
