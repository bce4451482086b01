/*
 * Exercises the path from a mini-program to the Flutter host. JS-side calls to
 * UniAppManager.interactData run on a background thread, pass through JDNUniService over a binder,
 * and reach a Dart handler on the main looper, whose answer returns to the JS callback. Each test
 * sets answer for the Dart side to give. It then checks what Dart was asked, what JS got back and
 * whether a host activity was launched. The last test checks UniMessage's parcel round trip and
 * its map form.
 */
package com.dorvedor.unimp.flutter_unimp;

import static com.dorvedor.unimp.flutter_unimp.UniTestSupport.CHANNEL;
import static com.dorvedor.unimp.flutter_unimp.UniTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import cn.renletro.crazy.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.dorvedor.unimp.flutter_unimp.transport.UniMessage;
import com.dorvedor.unimp.flutter_unimp.transport.local.UniAppManager;
import com.dorvedor.unimp.flutter_unimp.transport.remote.JDNUniService;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramToHostTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private final FlutterUniApplication app = (FlutterUniApplication) RuntimeEnvironment.getApplication();
    private final DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    /**
     * Method calls received by the Dart handler, in order; the appId-less call in
     * launchRulesAndInterceptedClose would add null here if its callback fired.
     */
    private final List<MethodCall> asked = new ArrayList<>();
    /**
     * What the Dart handler returns: null unless a test sets it, which uploadFileSendsSavedPngPath
     * relies on.
     */
    private Map<String, Object> answer;

    /** The Dart side answers; the :unimp process starts and binds JDNUniService across a binder. */
    @Before
    public void startUniProcess() {
        dart.setDartHandler(CHANNEL, (call, result) -> {
            // Fails the handler unless the call was delivered on the main thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            asked.add(call);
            result.success(answer);
        });
        IBinder service = Robolectric.buildService(JDNUniService.class).create().get().onBind(new Intent());
        // A fresh Binder with no attached interface, forwarding transact, means the client cannot
        // get the service object locally and must go through parcels, as across processes.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JDNUniService.class), remote);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName() + ":unimp";
        info.pid = Process.myPid();
        // The only running process is this pid under the package's :unimp name when onCreate runs;
        // idling then completes the queued bind.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mini-program JS calls UniAppManager.interactData, as the engine does, off the main thread. */
    private List<Object> interact(String appId, String method, String data) throws Throwable {
        JSONObject options = new JSONObject();
        options.put("appId", appId);
        options.put("method", method);
        options.put("data", data);
        List<Object> replies = new ArrayList<>();
        // onBackground idles the main looper while the call blocks, so the Dart reply can be
        // delivered. replies holds whatever the callback got by the time the thread ends.
        UniTestSupport.onBackground(() -> {
            try {
                WXSDKEngine.callModuleMethod("UniAppManager", "interactData", options, (JSCallback) replies::add);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return replies;
    }

    private String launched() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when no activity was started; each call consumes one started intent.
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void requestIsAnsweredByFlutterAndLaunchesHost() throws Throwable {
        answer = map("appId", "__UNI__T", "method", "share", "data", "{\"shared\":true}", "state", 1, "message", "ok");
        List<Object> replies = interact("__UNI__T", "share", "{\"title\":\"t\",\"price\":1.5}");
        assertEquals("onUniMPEventReceive", asked.get(0).method);
        // Outgoing, the JSON data string is parsed into a map, and state 0, message "" and
        // launchApp 0 are added.
        assertEquals(map("appId", "__UNI__T", "method", "share", "data", map("title", "t", "price", 1.5),
                "state", 0, "message", "", "launchApp", 0), asked.get(0).arguments);
        // Returning, Dart's answer reaches JS once, with its data string parsed to a map and
        // launchApp 0 added. This share then launches the host with a VIEW intent.
        assertEquals(Collections.singletonList(map("appId", "__UNI__T", "method", "share",
                "data", map("shared", true), "state", 1, "message", "ok", "launchApp", 0)), replies);
        assertEquals(Intent.ACTION_VIEW + " xdjj://flutter_app", launched());

        // Flutter's answer may come before the caller waits for it.
        UniMessage[] back = new UniMessage[1];
        Thread caller = new Thread(() -> back[0] = DCUniMPHelper.Instance.onUniMPEventReceive(new UniMessage("__UNI__T", "share", "{}", 0, "")));
        // Daemon, and joined with a 5 s bound, so a caller that never returns cannot hang the run.
        caller.setDaemon(true);
        // Holding the helper's monitor while the looper delivers Dart's answer holds back the
        // caller wherever it synchronizes on the helper, so the answer arrives first. The caller
        // must still return that answer's state 1.
        synchronized (DCUniMPHelper.Instance) {
            caller.start();
            UniTestSupport.idleUntil(() -> asked.size() == 2);
        }
        caller.join(5000);
        assertEquals(1, back[0].getState());
    }

    @Test
    public void uploadFileSendsSavedPngPath() throws Throwable {
        // Flutter gives no map back: JS gets no reply.
        assertEquals(0, interact("__UNI__T", "uploadFile", "{\"base64\":\"data:image/png;base64," + PNG + "\"}").size());
        // Dart is given the path of the decoded image instead of the base64 text.
        File png = new File((String) ((Map<?, ?>) ((Map<?, ?>) asked.get(0).arguments).get("data")).get("path"));
        assertEquals(app.getExternalCacheDir(), png.getParentFile());
        assertEquals(true, png.getName().endsWith(".png"));
        // Bytes 1 to 3 of any PNG file are the ASCII letters of its format signature.
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, StandardCharsets.US_ASCII));
        assertNull(launched());
    }

    @Test
    public void launchRulesAndInterceptedClose() throws Throwable {
        // launchApp 2, null data and empty data start nothing, while launchApp 1 launches the
        // host.
        interact("__UNI__T", "payment", "{\"launchApp\":2}");
        interact("__UNI__T", "openUni", null);
        interact("__UNI__T", "openUni", "");
        assertNull(launched());
        interact("__UNI__T", "payment", "{\"launchApp\":1}");
        assertEquals(Intent.ACTION_VIEW + " xdjj://flutter_app", launched());
        // Without appId nothing is sent and JS gets no reply.
        JSONObject options = new JSONObject();
        options.put("method", "share");
        new UniAppManager().interactData(options, data -> asked.add(null));
        // Still the four calls from the interactions above: the appId-less call neither reached
        // Dart nor fired its callback.
        assertEquals(4, asked.size());

        asked.clear();
        DartExecutor.Reply opened = dart.invoke(CHANNEL, "releaseAndOpenWgt",
                map("appId", "__UNI__X", "path", UniTestSupport.wgt("{}"), "arguments", map()));
        UniTestSupport.idleUntil(() -> opened.done);
        // A closeUni from a running app gives JS no reply. It reaches Dart as onUniMPClose only
        // after further looper runs, so the test idles for it.
        List<Object> replies = interact("__UNI__X", "closeUni", "{\"launchApp\":2}");
        assertEquals(0, replies.size());
        UniTestSupport.idleUntil(() -> asked.size() == 1);
        assertEquals("onUniMPClose", asked.get(0).method);
        assertEquals(map("appId", "__UNI__X"), asked.get(0).arguments);
        assertEquals(false, DCUniMPHelper.Instance.uniAppRunning("__UNI__X"));
    }

    @Test
    public void messageParcelAndMapRules() {
        // The six-argument form sets launchApp, here 2, while the five-argument form leaves it 0.
        UniMessage m = new UniMessage(null, "m", null, 3, null, 2);
        Parcel p = Parcel.obtain();
        m.writeToParcel(p, 0);
        p.setDataPosition(0);
        UniMessage back = UniMessage.CREATOR.createFromParcel(p);
        assertEquals(m.toString(), back.toString());
        // toMap leaves out null fields, while state and launchApp are always present.
        assertEquals(map("method", "m", "state", 3, "launchApp", 2), back.toMap());
        // Data of "null" or "" is left out too, but an empty message is kept.
        assertEquals(map("appId", "a", "state", 0, "message", "", "launchApp", 0), new UniMessage("a", null, "null", 0, "").toMap());
        assertEquals(map("state", 0, "launchApp", 0), new UniMessage(null, null, "", 0, null).toMap());
    }
}
