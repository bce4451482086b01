/*
 * Drives the bridge between Flutter and the mini-program engine under Robolectric. The first test
 * installs a packaged mini-program, opens it, exchanges messages, returns a result and closes it,
 * all through FimStart.call. The second feeds UniAppManager.interactData and checks what reaches
 * Flutter, the current screen and the JS callback. FimStart appends every event sent to Flutter to
 * its events list, so assertions compare that list in order. Both tests call
 * FimStart.startUniProcess before anything that opens or answers the mini-program screen.
 */
package cn.renletro.flutter.im.fim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import cn.renletro.flutter.im.model.UniAppManager;
import cn.renletro.flutter.im.uni.GlobalProvider;
import cn.renletro.flutter.im.uni.MySplashView;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.UniMP;
import io.dcloud.feature.sdk.UniMPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UniTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void uniFromFlutter() throws Exception {
    FimStart s = new FimStart();
    // A session's first mini-program calls come from TIMPlugin, on an engine not yet initialized.
    Field initialized = DCUniMPSDK.class.getDeclaredField("initialized");
    // The field is private, so it must be made accessible first. Setting it to false on the
    // singleton makes the next SDK call take its uninitialized path.
    initialized.setAccessible(true);
    initialized.set(DCUniMPSDK.getInstance(), false);
    File dir = new File(app.getCacheDir(), "wgt");
    dir.mkdirs();
    // The zip is the .wgt package that updateUniApp releases. Its manifest carries version code 3,
    // the same number passed below as uniVersion.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "plugin1.wgt")))) {
      zip.putNextEntry(new ZipEntry("manifest.json"));
      zip.write("{\"version\":{\"name\":\"1.0.3\",\"code\":\"3\"}}".getBytes("UTF-8"));
    }
    s.call("updateUniApp", FimStart.args("appName", "__UNI__A", "uniId", "plugin1", "uniVersion", 3, "path", dir.getPath(),
      "param", FimStart.args("k", "v")));
    // The release finishes off the test thread. The loop polls up to 500 times at 10 ms, about 5
    // s, and idles the main looper on each turn so posted callbacks run. It stops as soon as one
    // event arrives.
    for (int i = 0; i < 500 && s.events.isEmpty(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The releaseSuccess event echoes the call's arguments without path, keeping uniVersion as a
    // number and param as a nested object.
    assertEquals(Arrays.asList("{\"releaseSuccess\":{\"appName\":\"__UNI__A\",\"uniId\":\"plugin1\",\"uniVersion\":3,\"param\":{\"k\":\"v\"}}}"), s.events);
    // The reply's value field carries the answer, and right after the release it is expected to be
    // false for this appId.
    assertEquals(false, s.call("uniAppFileExist", FimStart.args("appId", "__UNI__A")).value);

    FimStart.startUniProcess();
    s.call("startUni", FimStart.args("uniName", "__UNI__A", "redirectPath", "pages/pay", "arguments", FimStart.args("a", 1),
      "uniApp", FimStart.args("orientation", 1)));
    // The orientation from the uniApp map is stored in GlobalProvider as the string "1" before the
    // screen opens.
    assertEquals("1", GlobalProvider.getString(app, "orientation"));
    // The started intent is taken from the FimStart activity's shadow and built into a real
    // UniMPActivity. Creating that activity must register it as FimApplication.uniAppActivity.
    UniMPActivity screen = Robolectric.buildActivity(UniMPActivity.class, shadowOf(s.activity).getNextStartedActivity()).setup().get();
    assertSame(screen, FimApplication.uniAppActivity);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(FimApplication.showUniSplashView);
    UniMP uni = DCUniMPSDK.getInstance().getApp("__UNI__A");
    assertEquals("pages/pay", uni.getConfiguration().redirectPath);
    // The configuration's arguments merge the call's arguments with the uniApp map, so {"a":1}
    // plus orientation 1 gives {"a":1,"orientation":1}.
    assertEquals("{\"a\":1,\"orientation\":1}", uni.getConfiguration().arguments.toString());
    assertSame(MySplashView.class, uni.getConfiguration().splashClass);

    s.call("sendUni", FimStart.args("arguments", FimStart.args("m", "hi")));
    s.call("pushMessage", FimStart.args("msg", "x"));
    // Each entry of receivedEvents is an event name and a JSON payload, kept in send order.
    // sendUni adds the first entry and pushMessage the second.
    assertEquals("sendUni {\"m\":\"hi\"}", uni.receivedEvents.get(0)[0] + " " + uni.receivedEvents.get(0)[1]);
    assertArrayEquals(new Object[]{"pushMessage", "{\"msg\":\"x\"}"}, uni.receivedEvents.get(1));
    s.call("sendResult", FimStart.args("code", 0));
    // sendResult starts UniMPActivity again from the screen and broadcasts the result JSON under
    // the extra "result". Only the last broadcast is read, because earlier broadcasts may be in
    // the list.
    assertEquals(UniMPActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
    assertEquals("{\"code\":0}", broadcasts.get(broadcasts.size() - 1).getStringExtra("result"));
    // closeUniMp takes null arguments, stops the running app and finishes its screen.
    s.call("closeUniMp", null);
    assertFalse(uni.isRuning());
    assertTrue(screen.isFinishing());
  }

  @Test
  public void earlierWeexModuleAnswersTheMiniProgram() {
    FimStart s = new FimStart();
    FimStart.startUniProcess();
    // A plain Activity is set up as the current screen. The module's move-to-back, orientation and
    // system UI requests are checked on it.
    Activity uniScreen = Robolectric.buildActivity(Activity.class).setup().get();
    List<Object> js = new ArrayList<>();
    UniAppManager module = new UniAppManager();

    // A share request is posted to Flutter, brings MainActivity forward and sends the current
    // screen to the back. js::add is kept as the callback for Flutter's later answer.
    module.interactData(JSONObject.parseObject("{\"share\":{\"t\":1}}"), js::add);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertTrue(shadowOf(uniScreen).isTaskMovedToBack());
    // The answer to share, {"ok":1}, becomes the first entry of js.
    s.call("share", FimStart.args("ok", 1));
    shadowOf(Looper.getMainLooper()).idle();
    // uniMessage is forwarded without starting any activity, and a null callback is accepted.
    module.interactData(JSONObject.parseObject("{\"uniMessage\":{\"action\":\"x\"}}"), null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(null, shadowOf(app).getNextStartedActivity());
    // Both requests reach Flutter wrapped under uniMethod, in call order.
    assertEquals(Arrays.asList("{\"uniMethod\":{\"share\":{\"t\":1}}}", "{\"uniMethod\":{\"uniMessage\":{\"action\":\"x\"}}}"), s.events);

    module.interactData(JSONObject.parseObject("{\"landscape\":1}"), null);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, uniScreen.getRequestedOrientation());
    module.interactData(JSONObject.parseObject("{\"uni_more\":1}"), null);
    assertTrue((uniScreen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    module.interactData(JSONObject.parseObject("{\"getAndroidScreenProperty\":1}"), null);
    module.interactData(JSONObject.parseObject("{\"other\":1}"), null);
    DisplayMetrics dm = app.getResources().getDisplayMetrics();
    // The screen property is answered in dp: pixels divided by density, truncated to int; for
    // example 1080 px at density 2.625 gives 411. The unknown key "other" answers code "-99".
    assertEquals(Arrays.asList("{\"ok\":1}", "{\"width\":" + (int) (dm.widthPixels / dm.density) + ",\"height\":"
      + (int) (dm.heightPixels / dm.density) + "}", "{\"code\":\"-99\"}"), js);
    // pay takes no arguments and returns the fixed map {code=success}.
    assertEquals(Collections.singletonMap("code", "success"), module.pay());
  }
}
