/*
 * Robolectric tests of what the application does at start in each process. By default the test
 * process counts as the main process, where onCreate fills JDNApplication.appContext and the deep
 * link. The second test makes the running-process list name the current pid as the ":unimp"
 * process, then runs onCreate again to check the other branch.
 */
package cn.renletro.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import com.dorvedor.unimp.flutter_unimp.FlutterUniApplication;
import com.dorvedor.unimp.flutter_unimp.transport.JDNUniServiceStub;
import com.dorvedor.unimp.flutter_unimp.transport.local.UniAppManager;
import com.dorvedor.unimp.flutter_unimp.transport.remote.JDNUniService;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainProcessStartRunsAppOnCreate() {
        // Robolectric has already run the application's onCreate before the test body, so only its
        // results are checked.
        assertSame(RuntimeEnvironment.getApplication(), JDNApplication.appContext);
        assertEquals("xdjj://flutter_app", FlutterUniApplication.deepLink);
    }

    @Test
    public void uniProcessStartRegistersModuleAndBindsService() {
        FlutterUniApplication app = (FlutterUniApplication) RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName() + ":unimp";
        info.pid = Process.myPid();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // This is the only entry returned, so the app finds its own pid under the ":unimp" name.
        shadowOf(am).setProcesses(Collections.singletonList(info));
        // Cleared so the later assertion shows that onCreate did not set it in this process.
        JDNApplication.appContext = null;

        app.onCreate();

        assertEquals(null, JDNApplication.appContext);
        assertSame(UniAppManager.class, WXSDKEngine.getModule("UniAppManager"));
        // The stub's single connection must be among those bound, and the next started service
        // must be JDNUniService.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(JDNUniServiceStub.instance()));
        assertEquals(new ComponentName(app, JDNUniService.class),
                shadowOf(app).getNextStartedService().getComponent());
    }
}
