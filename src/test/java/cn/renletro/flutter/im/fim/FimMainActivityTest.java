/*
 * Drives MainActivity as the bridge from Android to Flutter. Each test starts the app through
 * FimStart, or builds MainActivity directly, and then triggers an Android-side change: an intent,
 * a configuration change, a key, a broadcast, a layout pass or a lifecycle step. It then compares,
 * in order, the JSON strings that the Dart listener received on TIMPlugin.EVENT_CHANNEL. With
 * FimStart all events land in one list, so each expected list covers every emission since the main
 * screen opened.
 */
package cn.renletro.flutter.im.fim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;

import cn.renletro.flutter.im.floater.FloatingService;
import cn.renletro.flutter.im.plugin.TIMPlugin;
import cn.renletro.flutter.im.uni.GlobalProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FimMainActivityTest {
  @Test
  public void mainScreenBridgesLaunchParamsAndDeviceStateToFlutter() {
    FimStart s = new FimStart();
    // The "data" extra of a new intent is parsed as JSON and sent as the value of launcher_param.
    s.controller.newIntent(new Intent().putExtra("data", "{\"peer\":\"p1\",\"token\":\"t1\"}"));
    Configuration night = new Configuration(s.activity.getResources().getConfiguration());
    // Turning night mode on is reported as uiModeChange 1.
    night.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
    s.controller.configurationChange(night);
    s.call("interceptBackButton", true);
    // Once back interception is on, onKeyDown returns false for the back key and sends
    // onBackPressed with an empty string instead.
    assertFalse(s.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    GlobalProvider.save(s.activity, "options", "{\"share\":{\"title\":\"x\"}}");
    // The receiver reads the saved "options" value and forwards it as uniMethod; setPackage keeps
    // the broadcast inside this app.
    s.activity.sendBroadcast(new Intent("cn.renletro.flutter.im.uni").setPackage(s.activity.getPackageName()));
    // Broadcasts are delivered on the main looper, so the queue is idled before the events are
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("{\"launcher_param\":{\"peer\":\"p1\",\"token\":\"t1\"}}", "{\"uiModeChange\":1}",
      "{\"onBackPressed\":\"\"}", "{\"uniMethod\":{\"share\":{\"title\":\"x\"}}}"), s.events);

    // Leaving with a call on shows the floater; coming back clears the count, notification 0 and it.
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // A notification with id 0 is posted first, so the cancel on resume can be observed.
    nm.notify(0, new Notification.Builder(app, "renletro_fim").setSmallIcon(android.R.drawable.sym_def_app_icon).build());
    TIMPlugin.msgCount = 3;
    s.call("setVoiceStatus", true);
    // Pausing while the voice status is on is what starts FloatingService; with the status off, no
    // floater is expected.
    s.controller.pause();
    assertTrue(shadowOf(app).getAllStartedServices().stream()
      .anyMatch(i -> FloatingService.class.getName().equals(i.getComponent().getClassName())));
    // Resuming zeroes TIMPlugin.msgCount, cancels every notification (the shadow count drops to 0)
    // and stops FloatingService.
    s.controller.resume();
    assertEquals(0, TIMPlugin.msgCount);
    assertEquals(0, shadowOf(nm).size());
    assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void parseParamPrecedenceAndBufferingUntilListen() {
    // The launches form a precedence table. A URI "download" beats prepayId and appId; Intent
    // extras beat the URI, so launch 2 sends p2 and a2. A jPush_Ext "Ext" beats "data" and is sent
    // as peer. "data" beats prepayId, with phoneNum sent as phone. prepayId beats agent and is
    // sent without appId when appId is absent. An intent carrying only "ext" sends nothing.
    Uri both = Uri.parse("xdjj://flutter_app?download=d1&prepayId=p1&appId=a1");
    Intent[] launches = {
      new Intent(Intent.ACTION_VIEW, both),
      new Intent(Intent.ACTION_VIEW, Uri.parse("xdjj://flutter_app?prepayId=p1&appId=a1")),
      new Intent(Intent.ACTION_VIEW, both).putExtra("prepayId", "p2").putExtra("appId", "a2"),
      new Intent().putExtra("jPush_Ext", "{\"Ext\":\"peerX\"}").putExtra("data", "{\"peer\":\"p1\"}"),
      new Intent().putExtra("data", "{\"uniAppId\":\"u1\",\"phoneNum\":\"135\"}").putExtra("prepayId", "p2"),
      new Intent().putExtra("prepayId", "p2").putExtra("agent", "ag"),
      new Intent().putExtra("agent", "ag").putExtra("clubId", "c1").putExtra("gameName", "g"),
      new Intent().putExtra("ext", "only"),
    };
    String[] sent = {
      "{\"download\":\"d1\"}",
      "{\"prepayId\":\"p1\",\"appId\":\"a1\"}",
      "{\"prepayId\":\"p2\",\"appId\":\"a2\"}",
      "{\"peer\":\"peerX\"}",
      "{\"phone\":\"135\",\"uniAppId\":\"u1\"}",
      "{\"prepayId\":\"p2\"}",
      "{\"agent\":\"ag\",\"clubId\":\"c1\",\"gameName\":\"g\"}",
      null,
    };
    for (int i = 0; i < launches.length; i++) {
      // Cleared so each launch starts without the previous activity's listener.
      TIMPlugin.mEventSink = null;
      MainActivity a = Robolectric.buildActivity(MainActivity.class, launches[i]).setup().get();
      // The listener is attached only after setup and still receives the launch parameter, so the
      // parameter is held back until Dart listens.
      List<Object> events = a.getFlutterEngine().getDartExecutor().listen(TIMPlugin.EVENT_CHANNEL, null);
      assertEquals("launch " + i, sent[i] == null ? Arrays.asList() : Arrays.asList("{\"launcher_param\":" + sent[i] + "}"), events);
      // A second listen gets nothing, so a held-back parameter is sent only once.
      assertEquals(Arrays.asList(), a.getFlutterEngine().getDartExecutor().listen(TIMPlugin.EVENT_CHANNEL, null));
    }
  }

  @Test
  public void keyboardShowsBelow85PercentOfTheRoot() {
    FimStart s = new FimStart();
    int root = s.activity.mainView.getRootView().getHeight();
    // With a root of 1000, the display heights are 840, 700, 1000 and 860. That gives keyboard
    // heights of 160 and then 300, then a hidden report that keeps the last height of 300. The
    // final 860 is at least 85% of the root while the keyboard is already hidden, so it sends
    // nothing.
    int[] visibleHeights = {root * 84 / 100, root * 70 / 100, root, root * 86 / 100};
    for (int h : visibleHeights) {
      shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(h);
      s.activity.onGlobalLayout();
    }
    // Integer division matches the way the heights were built above, so the expected numbers are
    // exact.
    int low = root * 84 / 100;
    int lower = root * 70 / 100;
    assertEquals(Arrays.asList("{\"keyboardVisible\":1,\"height\":" + (root - low) + "}",
      "{\"keyboardVisible\":1,\"height\":" + (root - lower) + "}",
      "{\"keyboardVisible\":0,\"height\":" + (root - lower) + "}"), s.events);
  }

  @Test
  public void gpsAndBatteryEventsOnlyOnChangeUntilUnregistered() {
    FimStart s = new FimStart();
    LocationManager lm = (LocationManager) s.activity.getSystemService(Context.LOCATION_SERVICE);
    // GPS is turned off before the receivers exist; FimStart set currentGPSState to true, so the
    // first report is a change.
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    s.call("registerActionBatteryChangedReceiver", null);
    Intent providers = new Intent("android.location.PROVIDERS_CHANGED");
    s.activity.sendBroadcast(providers);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    s.activity.sendBroadcast(providers);
    // With a scale of 3, level 2 gives 2*100/3 = 66 after integer division and level 3 gives 100.
    // The repeated 2 is dropped because only a change in percent is sent.
    for (int level : new int[]{2, 2, 3}) {
      s.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 3));
    }
    shadowOf(Looper.getMainLooper()).idle();
    s.call("unregisterActionBatteryChangedReceiver", null);
    // These changes come after unregistering, so they must add no events.
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    s.activity.sendBroadcast(providers);
    s.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
      .putExtra(BatteryManager.EXTRA_LEVEL, 1).putExtra(BatteryManager.EXTRA_SCALE, 3));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("{\"currentGPSStateChanged\":false}", "{\"currentGPSStateChanged\":true}",
      "{\"actionBatteryChanged\":\"66\"}", "{\"actionBatteryChanged\":\"100\"}"), s.events);
    // Unregistering also nulls the static receiver fields that FimStart otherwise resets.
    assertTrue(MainActivity.gpsStateReceiver == null && MainActivity.batteryChangedReceiver == null);
  }
}
