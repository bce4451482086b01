// Stand-in for the Flutter embedding's FlutterFragmentActivity: a FragmentActivity that builds an
// engine, configures it and attaches ActivityAware plugins (see FlutterHost).
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Flutter's FlutterFragmentActivity hosts the engine in a FlutterFragment; this stub builds it
 * directly and forwards no onNewIntent or back press to plugins.
 */
public class FlutterFragmentActivity extends FragmentActivity {
    private final FlutterHost host = new FlutterHost();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host.attach(this, getLifecycle(), this::configureFlutterEngine);
    }

    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        FlutterHost.registerGeneratedPlugins(flutterEngine);
    }

    public FlutterEngine getFlutterEngine() {
        return host.getEngine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        host.resumed(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        host.detach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        host.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        host.onActivityResult(requestCode, resultCode, data);
    }
}
