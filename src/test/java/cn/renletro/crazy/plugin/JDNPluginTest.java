/*
 * Robolectric tests of the plugin behind MainActivity's Flutter engine, driven through the
 * engine's DartExecutor. invoke sends a method call on the plugin's method channel and returns a
 * reply with a value, an error code and message, and a done flag. listen gathers what the event
 * channel emits. Permission requests are completed by feeding a fake system result back to the
 * activity.
 */
package cn.renletro.crazy.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import cn.renletro.crazy.MainActivity;
import cn.renletro.crazy.plugin.comm.Constants;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JDNPluginTest {
    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void startScreen() {
        // setup() takes the activity through create, start and resume, so its engine and plugins
        // exist before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * Reads the reply value straight away, which fits calls answered during invoke.
     * requestPermission replies later, so the tests keep its Reply instead.
     */
    private Object call(String method, Object arguments) {
        return dart.invoke(JDNPlugin.METHOD_CHANNEL, method, arguments).value;
    }

    @Test
    public void answersDeviceQueriesAndSendsFaceResults() {
        // The plugin reads this secure setting, so the value written here should come straight
        // back.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", call("getAndroidId", null));
        assertEquals(0, call("initCLLCSDK", null));

        // Events are collected from this point on, so only the two results below appear.
        List<Object> events = dart.listen(JDNPlugin.EVENT_CHANNEL, null);
        JDNPlugin plugin = (JDNPlugin) activity.getFlutterEngine().getPlugins().get(JDNPlugin.class);
        // Code 0 goes out as a plain event. A non-zero code goes out as an error whose code is the
        // number as text.
        plugin.verifyFaceResult(0, "");
        plugin.verifyFaceResult(3, "\"expired\"");
        // The message argument is pasted into the JSON as is, which is why the test passes it
        // already quoted.
        assertEquals("{\"verifyFaceResult\": 0}", events.get(0));
        DartExecutor.Reply error = (DartExecutor.Reply) events.get(1);
        assertEquals("3", error.errorCode);
        assertEquals("{\"verifyFaceResult\": 3, \"message\": \"expired\"}", error.errorMessage);
    }

    @Test
    public void permissionRepliesOneZeroOrMinusOne() {
        String camera = Manifest.permission.CAMERA;
        // The reply is -1 before the grant and 1 after it.
        assertEquals(-1, call("checkSelfPermission", camera));
        shadowOf(activity.getApplication()).grantPermissions(camera);
        assertEquals(1, call("checkSelfPermission", camera));

        DartExecutor.Reply granted = dart.invoke(JDNPlugin.METHOD_CHANNEL, "requestPermission", camera);
        // The reply stays open until the permission result is dispatched.
        assertFalse(granted.done);
        assertEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(camera, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, granted.value);

        // Denied at once (no dialog shown): -1; denied after the dialog was up for 300 ms: 0.
        DartExecutor.Reply quick = dart.invoke(JDNPlugin.METHOD_CHANNEL, "requestPermission", Manifest.permission.READ_CONTACTS);
        answer(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        assertEquals(-1, quick.value);
        DartExecutor.Reply slow = dart.invoke(JDNPlugin.METHOD_CHANNEL, "requestPermission", Manifest.permission.READ_CONTACTS);
        // Letting 300 ms pass on the main looper before the denial is what turns the answer from
        // -1 into 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        answer(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        assertEquals(0, slow.value);

        DartExecutor.Reply empty = dart.invoke(JDNPlugin.METHOD_CHANNEL, "requestPermission", "");
        // An empty permission name is answered with an error coded PermissionManager.
        assertEquals("PermissionManager", empty.errorCode);
    }

    /** Answers the pending request as the system's permission dialog does. */
    private void answer(String permission, int grant) {
        // The extras use the framework's keys for requested names and grant results, the shape the
        // system dialog returns.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant});
        // Activity routes a result whose who string starts with "@android:requestPermissions:" to
        // its permission result handling. The request code given here is the one that handling
        // sees, and the argument list must match the hidden method on the SDK under test.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, Constants.PERMISSION_REQUEST_PHONE_STATE),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "test"));
    }
}
