/*
 * Calls TIMPlugin's method-channel methods through FimStart and checks what each does on the
 * Android side. Covered are returned values, notifications, sound and vibration, settings screens
 * and their results, files, other apps, map routes and SMS. Reply.value holds a method's result;
 * done stays false while a method waits for an activity result. Each test builds its own FimStart,
 * so the statics start reset.
 */
package cn.renletro.flutter.im.fim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;

import cn.renletro.crazy.R;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TIMPluginTest {
  @Test
  public void deviceInfo() {
    // ANDROID_ID is set before the app starts, and the machine code below is built from it.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a");
    FimStart s = new FimStart();
    assertEquals("Android:1084,6.0.3", s.call("getAppVersion", null).value);
    assertEquals(Build.VERSION.SDK_INT, s.call("getAndroidSdkVersion", null).value);
    assertEquals("Android " + Build.VERSION.RELEASE, s.call("getPlatformVersion", null).value);
    assertEquals(Build.MODEL, s.call("getPhoneType", null).value);
    // "a".hashCode() is 0x61 in both halves.
    assertEquals("00000000-0000-0061-0000-006100000000", s.call("getMachineCode", null).value);
  }

  @Test
  public void notificationsAndSound() throws Exception {
    FimStart s = new FimStart();
    Application app = RuntimeEnvironment.getApplication();
    ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    // The peer values are JSON-quoted strings, because they are placed raw into the tap intent's
    // "data" JSON.
    s.call("showNotification", FimStart.args("peer", "\"abc\"", "voice", 1, "vibrate", 0));
    s.call("showNotification", FimStart.args("peer", "\"def\"", "voice", 0, "vibrate", 1));
    Notification message = nm.getNotification(0);
    // Both messages share id 0: the second replaces the first, its text counts 2 messages, and its
    // tap data holds the latest peer.
    assertEquals("您收到2条新消息", message.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("{\"peer\":\"def\"}", shadowOf(message.contentIntent).getSavedIntent().getStringExtra("data"));
    // From Android 12 a tap intent must say whether it is mutable.
    assertTrue(shadowOf(message.contentIntent).isImmutable());
    s.call("showCallVoiceNotification", FimStart.args("title", "张三", "content", "来电"));
    // The call notification uses id 1, stays ongoing until cancelled, and is gone after
    // cancelCallVoiceNotification.
    assertTrue((nm.getNotification(1).flags & Notification.FLAG_ONGOING_EVENT) != 0);
    assertTrue(shadowOf(nm.getNotification(1).contentIntent).isImmutable());
    s.call("cancelCallVoiceNotification", null);
    assertEquals(null, nm.getNotification(1));

    s.call("newMsgVibrate", null);
    assertEquals(400, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    // Robolectric's media player needs media info for a data source before it can prepare it, so
    // the default notification sound is registered here.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
      new ShadowMediaPlayer.MediaInfo(100, 0));
    s.call("newMsgVoice", null);
    s.call("startPlayVoice", FimStart.args("fileName", "chuo.mp3"));
    // SoundPool plays only after a sound has loaded, so the load is reported here; "chuo.mp3" maps
    // to R.raw.voice.
    shadowOf(MainActivity.sp).notifyResourceLoaded(R.raw.voice, true);
    assertTrue(shadowOf(MainActivity.sp).wasResourcePlayed(R.raw.voice));
    s.call("stopPlayVoice", null);
    // setAppForeground with this other file name plays R.raw.call_ring.
    s.call("setAppForeground", FimStart.args("fileName", "other.mp3"));
    shadowOf(MainActivity.sp).notifyResourceLoaded(R.raw.call_ring, true);
    assertTrue(shadowOf(MainActivity.sp).wasResourcePlayed(R.raw.call_ring));

    FakeProvider.lastExtras = null;
    Robolectric.setupContentProvider(FakeProvider.class, "com.huawei.android.launcher.settings");
    s.call("setUnReadMsgCount", FimStart.args("count", 5));
    // With the default brand the badge provider is never called.
    assertEquals(null, FakeProvider.lastExtras);
    ShadowBuild.setBrand("HUAWEI");
    // After ShadowBuild sets the brand, the count goes to the provider's "change_badge" method
    // with badgenumber and package extras.
    s.call("setUnReadMsgCount", FimStart.args("count", 5));
    assertEquals("change_badge", FakeProvider.lastMethod);
    assertEquals(5, FakeProvider.lastExtras.getInt("badgenumber"));
    assertEquals(app.getPackageName(), FakeProvider.lastExtras.getString("package"));
    s.call("moveTaskToBack", null);
    assertTrue(shadowOf(s.activity).isTaskMovedToBack());
  }

  @Test
  public void settingsScreensAnswerWhenTheyReturn() {
    FimStart s = new FimStart();
    Application app = RuntimeEnvironment.getApplication();
    String[] methods = {"openAndroidSetting", "openNoticePermission", "setUpdatePermission", "setOverlayPermission", "requestIgnoreBatteryOptimizations"};
    String[] actions = {Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_APP_NOTIFICATION_SETTINGS,
      Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS};
    // Overlay permission is off, so setOverlayPermission also opens its settings screen instead of
    // answering at once.
    ShadowSettings.setCanDrawOverlays(false);
    for (int i = 0; i < methods.length; i++) {
      DartExecutor.Reply reply = s.call(methods[i], null);
      assertFalse(reply.done);
      Intent screen = shadowOf(s.activity).getNextStartedActivity();
      assertEquals(actions[i], screen.getAction());
      // Even indexes return RESULT_OK and odd ones RESULT_CANCELED. For example,
      // openAndroidSetting (0) answers true, openNoticePermission (1) answers false and
      // setOverlayPermission (3) answers false.
      shadowOf(s.activity).receiveResult(screen, i % 2 == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
      assertEquals(methods[i], i % 2 == 0, reply.value);
    }
    ShadowSettings.setCanDrawOverlays(true);
    // Once overlays are allowed, setOverlayPermission answers true at once without starting a
    // screen.
    assertEquals(true, s.call("setOverlayPermission", null).value);
    assertEquals(true, s.call("getOverlayPermission", null).value);
    // getUpdatePermission follows the package manager's canRequestPackageInstalls, and
    // isIgnoringBatteryOptimizations follows PowerManager.
    assertEquals(false, s.call("getUpdatePermission", null).value);
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    assertEquals(true, s.call("getUpdatePermission", null).value);
    assertEquals(false, s.call("isIgnoringBatteryOptimizations", null).value);
    shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    assertEquals(true, s.call("isIgnoringBatteryOptimizations", null).value);

    s.call("setBackstageWhiteListPermission", null);
    assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(s.activity).getNextStartedActivity().getAction());
    s.call("openGodMode", null);
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(s.activity).getNextStartedActivity().getAction());
    ShadowBuild.setBrand("Xiaomi");
    // With the brand set this way, openGodMode opens a component of "com.miui.securitycenter"
    // instead of the app details screen.
    s.call("openGodMode", null);
    assertEquals("com.miui.securitycenter", shadowOf(s.activity).getNextStartedActivity().getComponent().getPackageName());
    s.call("gotoAndroidGPSSettingPage", null);
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(s.activity).getNextStartedActivity().getAction());
  }

  @Test
  public void filesAndApps() throws Exception {
    FimStart s = new FimStart();
    Application app = RuntimeEnvironment.getApplication();
    File apk = new File(Environment.getExternalStorageDirectory(), "x.apk");
    Files.write(apk.toPath(), new byte[]{1});
    // openApk answers "0" and starts an install intent with a FileProvider content URI and the
    // package-archive MIME type.
    assertEquals("0", s.call("openApk", FimStart.args("path", apk.getPath())).value);
    Intent install = shadowOf(s.activity).getNextStartedActivity();
    assertEquals("content://cn.renletro.crazy.dc.fileprovider/external/x.apk", install.getDataString());
    assertEquals("application/vnd.android.package-archive", install.getType());
    // installApk takes the path itself as its argument, not a map, and opens the same URI.
    s.call("installApk", apk.getPath());
    assertEquals(install.getData(), shadowOf(s.activity).getNextStartedActivity().getData());

    File png = new File(app.getCacheDir(), "a.png");
    Files.write(png.toPath(), new byte[]{7, 8});
    s.call("saveImage", FimStart.args("path", png.getPath()));
    File saved = new File(Environment.getExternalStorageDirectory(), "cn.renletro.flutter.im/picture/a.jpeg");
    // The file is copied byte for byte into picture/ under the external folder, renamed with a
    // .jpeg extension; the two bytes are not a real image, so no re-encoding takes place.
    assertTrue(Arrays.equals(new byte[]{7, 8}, Files.readAllBytes(saved.toPath())));
    s.call("sendFileBroadcast", FimStart.args("uri", "sdcard/b.jpg"));
    List<Intent> scans = shadowOf(app).getBroadcastIntents();
    assertEquals(android.net.Uri.fromFile(saved).toString(), scans.get(scans.size() - 2).getDataString());
    assertEquals("file:///sdcard/b.jpg", scans.get(scans.size() - 1).getDataString());

    String video = new File(app.getCacheDir(), "v.mp4").getPath();
    ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
    ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
    ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
    // The frame is registered at 1,000,000 µs, half of the 2000 ms duration, and the snapshot is
    // written as a file whose path comes back in the JSON.
    ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    JSONObject snap = new JSONObject((String) s.call("getVideoSnapshot", FimStart.args("path", video)).value);
    assertEquals(40, snap.getInt("width"));
    assertTrue(new File(snap.getString("path")).isFile());

    assertEquals("fail", s.call("openRenleTro", null).value);
    assertEquals("fail", s.call("openOtherApp", FimStart.args("appId", "com.other")).value);
    ComponentName launcher = new ComponentName("com.other", "com.other.Main");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
    IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
    main.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
    // openOtherApp answers "fail" until the package has an activity with a MAIN and LAUNCHER
    // filter, then answers "ok" and starts that component.
    assertEquals("ok", s.call("openOtherApp", FimStart.args("appId", "com.other")).value);
    assertEquals(launcher, shadowOf(s.activity).getNextStartedActivity().getComponent());
  }

  @Test
  public void mapAppsInOrderWithTheirRouteUrls() {
    FimStart s = new FimStart();
    Map<String, Object> route = FimStart.args("bdLat", "1.1", "bdLng", "2.2", "gdLat", "3.3", "gdLng", "4.4", "destination", "D", "transport", 1);
    // With no map app installed, the list is empty.
    assertEquals(Collections.emptyList(), s.call("installedMapApp", route).value);
    for (String pkg : new String[]{"com.tencent.map", "com.autonavi.minimap"}) {
      PackageInfo info = new PackageInfo();
      info.packageName = pkg;
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
    List<Map<String, String>> apps = (List<Map<String, String>>) s.call("installedMapApp", route).value;
    // The list order is fixed by the code, not by install order: the second package installed
    // comes first.
    assertEquals("高德地图", apps.get(0).get("title"));
    // Both URLs use the gdLat and gdLng values (3.3, 4.4); bdLat and bdLng appear in neither.
    // transport 1 gives t=1 in the first URL and type=bus in the second.
    assertEquals("amapuri://route/plan/?sid=&sname=我的位置&dlat=3.3&dlon=4.4&dname=D&dev=0&m=0&t=1", apps.get(0).get("url"));
    assertEquals("qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=0,0&to=D&tocoord=3.3,4.4&policy=1&referer=myapp", apps.get(1).get("url"));
    assertEquals(2, apps.size());
    route.put("transport", 3);
    apps = (List<Map<String, String>>) s.call("installedMapApp", route).value;
    // transport 3 gives t=0 and type=drive.
    assertTrue(apps.get(0).get("url").endsWith("&t=0"));
    assertTrue(apps.get(1).get("url").startsWith("qqmap://map/routeplan?type=drive&"));
  }

  @Test
  public void smsJoinsNumbersWithSemicolons() {
    FimStart s = new FimStart();
    s.call("sendSMS", FimStart.args("phones", Arrays.asList("111", "222"), "body", "hi"));
    Intent sms = shadowOf(s.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    // The numbers are joined with ";" into the smsto: URI, and the body goes in the sms_body
    // extra.
    assertEquals("smsto:111;222", sms.getDataString());
    assertEquals("hi", sms.getStringExtra("sms_body"));
    s.call("sendSMS", FimStart.args("phones", Collections.singletonList("333"), "body", ""));
    // A single number gets no separator.
    assertEquals("smsto:333", shadowOf(s.activity).getNextStartedActivity().getDataString());
  }
}
