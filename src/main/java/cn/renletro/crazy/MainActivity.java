/*
 * Flutter host activity that records itself in a static context, adds the plugin to its engine,
 * and reports startup as fully drawn once Flutter's first frame is displayed.
 */
package cn.renletro.crazy;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.renletro.crazy.plugin.JDNPlugin;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class MainActivity extends FlutterFragmentActivity implements FlutterUiDisplayListener  {
    /**
     * Set in onCreate; the plugin reads it for device queries and SDK setup.
     */
    public static Context activityContext;
    JDNPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        // Created before super.onCreate so configureFlutterEngine, which the superclass drives,
        // has a plugin to add.
        plugin = new JDNPlugin();
        super.onCreate(savedInstanceState);
    }
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine){
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(plugin);
    }

    @Override
    public void onFlutterUiDisplayed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // reports the fully drawn time for the startup metrics
            reportFullyDrawn();
        }
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {

    }
}
