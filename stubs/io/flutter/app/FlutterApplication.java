// Stand-in for the Flutter embedding's FlutterApplication: a plain Application.
package io.flutter.app;

import android.app.Application;

/**
 * Flutter's FlutterApplication starts the Flutter loader in onCreate; this stub adds nothing to
 * Application.
 */
public class FlutterApplication extends Application {
}
