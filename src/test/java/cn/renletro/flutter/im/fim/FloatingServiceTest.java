/*
 * Tests the voice-call floater window. showFloater seeds FloatingService's static height, side and
 * label, starts the app and asks for the floater over the method channel. It then builds the
 * service from the intent MainActivity started and returns the window view added last. The tests
 * drive updates, touches and the service lifecycle, and read back layout params, the window list
 * and the events sent to Dart.
 */
package cn.renletro.flutter.im.fim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.renletro.crazy.R;
import cn.renletro.flutter.im.floater.FloatingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private FimStart s;
  private ServiceController<FloatingService> service;

  private View showFloater() {
    // The seeded height becomes the window's y, so lp.y starts at 300.
    FloatingService.height = 300;
    FloatingService.inLeft = true;
    FloatingService.timeStr = "等待接听";
    // Overlay permission is granted first; without it the service adds no window, as the second
    // test shows.
    ShadowSettings.setCanDrawOverlays(true);
    s = new FimStart();
    s.call("showVoiceFloater", null);
    Intent start = shadowOf(app).getAllStartedServices().stream()
      .filter(i -> FloatingService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
    // The service is created, then receives one start command with flags 0 and start id 1.
    service = Robolectric.buildService(FloatingService.class, start).create().startCommand(0, 1);
    List<View> views = views();
    // The floater is the newest window, so it is the last view the window manager lists.
    return views.get(views.size() - 1);
  }

  private List<View> views() {
    ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    return wm.getViews();
  }

  /** A touch at raw screen x, y; the floater moves with the finger, so it stays at one spot on it. */
  private static void touch(View v, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    // setLocation moves only the view-local point to 1,1, while the raw position used for dragging
    // stays at x, y.
    event.setLocation(1, 1);
    v.dispatchTouchEvent(event);
  }

  @Test
  public void voiceFloaterShowsUpdatesDragsAndBringsTheAppBack() {
    View floater = showFloater();
    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floater.getLayoutParams();
    TextView time = floater.findViewById(R.id.tv_time);
    assertEquals("等待接听", time.getText().toString());
    assertEquals(300, lp.y);

    Map<String, Object> update = new HashMap<>();
    update.put("time", "00:05");
    s.call("updateVoiceFloater", update);
    update.clear();
    update.put("height", 500);
    update.put("inLeft", false);
    // The second update moves the window to y 500 and, because inLeft is false, to x = screen
    // width minus floater width.
    s.call("updateVoiceFloater", update);
    // Updates are posted to the main looper and take effect only after it idles.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("00:05", time.getText().toString());
    assertEquals(500, lp.y);
    assertEquals(app.getResources().getDisplayMetrics().widthPixels - floater.getWidth(), lp.x);

    // Down at raw y 520 and up at 560 moves the window by 40, from 500 to 540. The release at x
    // 100 lies left of the middle, so inLeft becomes true. One event is sent, on release.
    touch(floater, MotionEvent.ACTION_DOWN, 200, 520);
    touch(floater, MotionEvent.ACTION_MOVE, 100, 560);
    touch(floater, MotionEvent.ACTION_UP, 100, 560);
    assertEquals(Arrays.asList("{\"updateViewLayout\":{\"inLeft\":true,\"height\":540}}"), s.events);
    shadowOf(Looper.getMainLooper()).idle();
    // A drag does not count as a click, so no activity is started.
    assertNull(shadowOf(app).getNextStartedActivity());

    floater.performClick();
    Intent front = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
    // The floater brings MainActivity back with FLAG_ACTIVITY_NEW_TASK, since the service starts
    // it outside an activity.
    assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    s.call("closeVoiceFloater", null);
    assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // Stopping only asks the service to stop; destroying it is what removes the window.
    service.destroy();
    assertFalse(views().contains(floater));
  }

  @Test
  public void oneWindowAtMostAndNoneWithoutOverlayPermission() {
    showFloater();
    int shown = views().size();
    // A second start command must not add a second window.
    service.startCommand(0, 2);
    assertEquals(shown, views().size());
    service.destroy();

    ShadowSettings.setCanDrawOverlays(false);
    // The count ends at shown - 1 because the first floater was removed on destroy. Without
    // overlay permission, neither start nor update adds a window.
    Robolectric.buildService(FloatingService.class).create().startCommand(0, 1);
    s.call("updateVoiceFloater", FimStart.args("time", "00:01"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(shown - 1, views().size());
  }

  @Test
  public void releaseSnapsToTheNearerSide() {
    View floater = showFloater();
    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floater.getLayoutParams();
    // With a width of 1080, half is 540. Releasing at 540 snaps right, while 539 snaps left, so
    // only x < half means left.
    int half = app.getResources().getDisplayMetrics().widthPixels / 2;
    for (int upX : new int[]{half, half - 1}) {
      // The press is at x 10 and y does not change, so the height stays 300 in both events.
      touch(floater, MotionEvent.ACTION_DOWN, 10, 300);
      touch(floater, MotionEvent.ACTION_UP, upX, 300);
    }
    assertEquals(Arrays.asList("{\"updateViewLayout\":{\"inLeft\":false,\"height\":300}}",
      "{\"updateViewLayout\":{\"inLeft\":true,\"height\":300}}"), s.events);
    // Snapping left sets x to 0 and saves inLeft in FloatingService's static field.
    assertEquals(0, lp.x);
    assertTrue(FloatingService.inLeft);
  }
}
