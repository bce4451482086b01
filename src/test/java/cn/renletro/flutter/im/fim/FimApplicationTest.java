/*
 * Checks that the application stores itself in both static context fields and that a Dart
 * "notifyUploadFinish" call reaches the one ShanyanModel that fetchAppViewModel holds app-wide. It
 * then checks that running the start again as the ":unimp" process registers the UniAppManager
 * module and tracks the live activity in uniAppActivity. A second test checks that TestActivity
 * shows its text view.
 */
package cn.renletro.flutter.im.fim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.renletro.crazy.JDNApplication;
import cn.renletro.crazy.R;
import cn.renletro.flutter.im.shanyan.ShanyanModel;
import cn.renletro.flutter.im.shanyan.UploadVideResult;
import cn.renletro.flutter.im.ui.TestActivity;

import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FimApplicationTest {
  @Test
  public void startsInBothProcessesWithOneAppWideModelStore() {
    FimApplication app = (FimApplication) RuntimeEnvironment.getApplication();
    assertSame(app, FimApplication.mContext);
    assertSame(app, JDNApplication.appContext);
    // FimStart opens the main screen here only so that a method-channel call can be made from the
    // Dart side.
    FimStart s = new FimStart();
    Map<String, Object> upload = new HashMap<>();
    upload.put("local", "/v.mp4");
    upload.put("server", "https://cdn/v.mp4");
    s.call("notifyUploadFinish", upload);
    // The comparison uses UploadVideResult's equality, so the model must hold the pair built from
    // the map's "local" and "server" entries.
    assertEquals(UploadVideResult.create("/v.mp4", "https://cdn/v.mp4"), app.fetchAppViewModel(ShanyanModel.class).uploadResult.getValue());

    // Cleared first, so the next assertions show that the rerun start fills the field from a new
    // activity rather than from leftover state.
    FimApplication.uniAppActivity = null;
    FimStart.startUniProcess();
    assertSame(app, FimApplication.mContext);
    assertNotNull(WXSDKEngine.getModule("UniAppManager"));
    ActivityController<Activity> uni = Robolectric.buildActivity(Activity.class).setup();
    assertSame(uni.get(), FimApplication.uniAppActivity);
    // Destroying the activity must set the field back to null, so no destroyed activity stays
    // referenced.
    uni.pause().stop().destroy();
    assertEquals(null, FimApplication.uniAppActivity);
  }

  @Test
  public void testActivityShowsItsLayout() {
    TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
    assertTrue(((TextView) a.findViewById(R.id.tv_test)).isShown());
  }
}
