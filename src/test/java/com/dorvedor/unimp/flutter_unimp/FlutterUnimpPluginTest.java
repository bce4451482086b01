/*
 * Exercises the plugin from the Dart side. Each call sends a method over CHANNEL through the
 * activity's DartExecutor and runs the main looper until the reply arrives. The test then checks
 * the mini-program SDK's state, the activity the plugin started and the calls the plugin makes
 * back to Dart. Each test instance builds its own resumed MainActivity and engine. The tests cover
 * the normal release, open, event and close flow; failures that answer -1; which closes reach
 * Dart; and host destruction.
 */
package com.dorvedor.unimp.flutter_unimp;

import static com.dorvedor.unimp.flutter_unimp.UniTestSupport.CHANNEL;
import static com.dorvedor.unimp.flutter_unimp.UniTestSupport.idleUntil;
import static com.dorvedor.unimp.flutter_unimp.UniTestSupport.map;
import static com.dorvedor.unimp.flutter_unimp.UniTestSupport.wgt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import cn.renletro.crazy.MainActivity;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.UniMP;
import io.dcloud.feature.sdk.UniMPActivity;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlutterUnimpPluginTest {
    private static final String MANIFEST = "{\"version\":{\"name\":\"1.2.0\",\"code\":120}}";
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();

    private Object call(String method, Object... args) throws InterruptedException {
        // Arguments are given as alternating keys and values, as UniTestSupport.map takes them,
        // and the reply is read only after the looper has delivered it.
        DartExecutor.Reply r = dart.invoke(CHANNEL, method, map(args));
        idleUntil(() -> r.done);
        return r.value;
    }

    private String lastCallToDart() {
        List<DartExecutor.DartCall> calls = dart.callsToDart;
        // Null while the plugin has made no call to Dart.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).toString();
    }

    @Test
    public void pluginRunsMiniProgramForFlutter() throws Exception {
        // Releasing a wgt whose manifest has version name 1.2.0 answers 0 and makes that name the
        // app's version.
        assertEquals(0, call("releaseWgt", "appId", "__UNI__A", "path", wgt(MANIFEST)));
        assertEquals("1.2.0", call("getAppVersionInfo", "appId", "__UNI__A"));
        assertEquals(false, call("isUniAppRunning", "appId", "__UNI__A"));
        // Opening answers 0 and starts UniMPActivity. The arguments reach the engine's
        // configuration, and darkmode defaults to auto in extraData.
        assertEquals(0, call("openUniApp", "appId", "__UNI__A", "arguments", map("page", "home")));
        assertEquals(UniMPActivity.class.getName(),
                shadowOf(controller.get().getApplication()).getNextStartedActivity().getComponent().getClassName());
        UniMP mp = DCUniMPSDK.getInstance().getApp("__UNI__A");
        assertEquals("home", mp.getConfiguration().arguments.getString("page"));
        assertEquals("auto", mp.getConfiguration().extraData.getString("darkmode"));
        assertEquals(true, call("isUniAppRunning", "appId", "__UNI__A"));

        // Keys other than appId and method become the JSON event data the mini-program receives.
        assertEquals(0, call("sendUniMPEvent", "appId", "__UNI__A", "method", "refresh", "n", 1));
        assertEquals("refresh", mp.receivedEvents.get(0)[0]);
        assertEquals(1, ((JSONObject) mp.receivedEvents.get(0)[1]).getInt("n"));
        // A message from the mini-program reaches Dart as onUniMPEventReceive with appId, method
        // and data; a close by the user is reported as onUniMPClose.
        mp.sendToHost("tap", "payload", null);
        assertEquals(CHANNEL + " onUniMPEventReceive " + map("appId", "__UNI__A", "method", "tap", "data", "payload"),
                lastCallToDart());
        mp.closeByUser();
        assertEquals(CHANNEL + " onUniMPClose " + map("appId", "__UNI__A"), lastCallToDart());
        assertEquals(false, call("isUniAppRunning", "appId", "__UNI__A"));

        // releaseAndOpenWgt does both steps in one call, and closeUni and closeAllUni each stop
        // the app.
        assertEquals(0, call("releaseAndOpenWgt", "appId", "__UNI__A", "path", wgt(MANIFEST), "arguments", map()));
        assertEquals(true, call("isUniAppRunning", "appId", "__UNI__A"));
        assertEquals(0, call("closeUni", "appId", "__UNI__A"));
        assertEquals(false, call("isUniAppRunning", "appId", "__UNI__A"));
        assertEquals(0, call("openUniApp", "appId", "__UNI__A", "arguments", map()));
        assertEquals(0, call("closeAllUni"));
        assertEquals(false, call("isUniAppRunning", "appId", "__UNI__A"));
    }

    @Test
    public void releaseOpenAndVersionFailuresAnswerMinusOne() throws Exception {
        // A missing file, a missing path and a wgt without manifest.json all answer -1, leaving
        // nothing to run and no version.
        assertEquals(-1, call("releaseWgt", "appId", "__UNI__F", "path", "/no/such.wgt"));
        assertEquals(-1, call("releaseWgt", "appId", "__UNI__F"));
        assertEquals(-1, call("releaseAndOpenWgt", "appId", "__UNI__F", "path", wgt(null), "arguments", map()));
        assertEquals(false, call("isUniAppRunning", "appId", "__UNI__F"));
        // Version failures answer the string "-1", unlike the integer -1 of the other methods.
        assertEquals("-1", call("getAppVersionInfo", "appId", "__UNI__F"));
        assertEquals(-1, call("openUniApp", "appId", "__UNI__F", "arguments", map()));
        // Opening without appId fails, and so does sending an event to an app that is not running.
        assertEquals(-1, call("openUniApp", "arguments", map()));
        assertEquals(-1, call("sendUniMPEvent", "appId", "__UNI__F", "method", "m"));

        // A manifest lacking a version name, or an empty one, still releases with 0 but gives no
        // version.
        assertEquals(0, call("releaseWgt", "appId", "__UNI__F", "path", wgt("{\"version\":{\"code\":1}}")));
        assertEquals("-1", call("getAppVersionInfo", "appId", "__UNI__F"));
        assertEquals(0, call("releaseWgt", "appId", "__UNI__F", "path", wgt("{}")));
        assertEquals("-1", call("getAppVersionInfo", "appId", "__UNI__F"));
        // Without arguments the open settings still get darkmode.
        assertEquals(0, call("openUniApp", "appId", "__UNI__F"));
        assertEquals("auto", DCUniMPSDK.getInstance().getApp("__UNI__F").getConfiguration().extraData.getString("darkmode"));
    }

    @Test
    public void closesReachFlutterOnlyForCachedRunningApps() throws Exception {
        assertEquals(0, call("releaseWgt", "appId", "__UNI__C", "path", wgt(MANIFEST)));
        int before = dart.callsToDart.size();
        // Opened by the engine itself, not through the plugin: not cached.
        UniMP other = (UniMP) DCUniMPSDK.getInstance().openUniMP(controller.get(), "__UNI__C", new UniMPOpenConfiguration());
        // Neither close of an app the plugin did not open adds a call to Dart.
        other.clickCapsuleClose();
        other.closeByUser();
        assertEquals(before, dart.callsToDart.size());

        assertEquals(0, call("openUniApp", "appId", "__UNI__C", "arguments", map()));
        UniMP mp = DCUniMPSDK.getInstance().getApp("__UNI__C");
        // A capsule close of a plugin-opened app is reported once; the second close adds nothing,
        // so the count stays at before + 1.
        mp.clickCapsuleClose();
        assertFalse(mp.isRuning());
        assertEquals(CHANNEL + " onUniMPClose " + map("appId", "__UNI__C"), lastCallToDart());
        mp.clickCapsuleClose();
        assertEquals(before + 1, dart.callsToDart.size());

        // Closed by the host: not reported to Flutter.
        assertEquals(0, call("openUniApp", "appId", "__UNI__C", "arguments", map()));
        assertEquals(0, call("closeUni", "appId", "__UNI__C"));
        assertEquals(before + 1, dart.callsToDart.size());
    }

    @Test
    public void destroyingHostClosesAllAndEndsProcess() throws Exception {
        assertEquals(0, call("releaseAndOpenWgt", "appId", "__UNI__D", "path", wgt(MANIFEST), "arguments", map()));
        SecurityManager old = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, and allows every other
        // permission check so the test can run on and later restore the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        Throwable exit = null;
        // The exit may surface wrapped in other runtime exceptions from the activity lifecycle, so
        // causes are followed down to the SecurityException.
        try {
            controller.destroy();
        } catch (RuntimeException e) {
            exit = e;
            while (!(exit instanceof SecurityException) && exit.getCause() != null) {
                exit = exit.getCause();
            }
        } finally {
            // Restored in finally so a failing destroy cannot leave exits blocked for later tests.
            System.setSecurityManager(old);
        }
        assertNotNull(exit);
        assertEquals("exit 0", exit.getMessage());
        // Before exiting with status 0, the host closed the running app and killed its own
        // process.
        assertFalse(DCUniMPSDK.getInstance().getApp("__UNI__D").isRuning());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
