/*
 * Test helper that brings the app up the way a user does. It grants storage access, opens
 * ProtocolActivity, taps agree and builds MainActivity from the intent that the consent screen
 * started. It then attaches a listener on TIMPlugin.EVENT_CHANNEL, so every later event from the
 * Android side collects in events. call() invokes a method-channel method as Dart would and
 * returns its Reply. Build a new FimStart per test, since its constructor resets the statics the
 * other tests rely on.
 */
package cn.renletro.flutter.im.fim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import cn.renletro.crazy.R;
import cn.renletro.flutter.im.plugin.TIMPlugin;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the app as a user does: consent screen, agree, main screen, whose Dart side listens. */
public class FimStart {
  public final ActivityController<MainActivity> controller;
  public final MainActivity activity;
  public final DartExecutor dart;
  public final List<Object> events;

  public FimStart() {
    // App-wide statics outlive a test's application.
    MainActivity.gpsStateReceiver = null;
    MainActivity.batteryChangedReceiver = null;
    // Zero, so the first battery reading always counts as a change.
    MainActivity.batteryPercent = 0;
    // True, so a first report of GPS turned off counts as a change.
    MainActivity.currentGPSState = true;
    MainActivity.voiceStatus = false;
    MainActivity.needInterceptBackButton = false;
    TIMPlugin.mEventSink = null;
    // Granted up front, so the agree path in these tests runs with storage access already held.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
    protocol.findViewById(R.id.btn_agree).performClick();
    Intent next = shadowOf(protocol).getNextStartedActivity();
    // Building from the intent the agree click started keeps whatever extras the consent screen
    // adds.
    controller = Robolectric.buildActivity(MainActivity.class, next).setup();
    activity = controller.get();
    dart = activity.getFlutterEngine().getDartExecutor();
    // The returned list keeps growing as events arrive; tests read it after acting, and it starts
    // with anything sent during setup.
    events = dart.listen(TIMPlugin.EVENT_CHANNEL, null);
  }

  /** Runs the application's start again as the ":unimp" process does. */
  public static void startUniProcess() {
    Application app = RuntimeEnvironment.getApplication();
    ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
    // The process list holds only this pid, named with the ":unimp" suffix, so the application's
    // start takes its uni-process path; onCreate then runs again on the same application object.
    info.processName = app.getPackageName() + ":unimp";
    info.pid = Process.myPid();
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    app.onCreate();
  }

  /** The argument map the Dart side sends: key, value, key, value… */
  public static Map<String, Object> args(Object... kv) {
    Map<String, Object> map = new HashMap<>();
    // Arguments are expected as key and value pairs. An odd count throws
    // ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a repeated
    // key keeps its last value.
    for (int i = 0; i < kv.length; i += 2) {
      map.put((String) kv[i], kv[i + 1]);
    }
    return map;
  }

  public DartExecutor.Reply call(String method, Object args) {
    return dart.invoke(TIMPlugin.METHOD_CHANNEL, method, args);
  }
}
