/*
 * Runs identity verification and face liveness the way Flutter calls them through FimStart.call.
 * Results come back either as events appended to app.events or through the returned
 * DartExecutor.Reply. A local IdentityServer, started before each test, answers the network
 * requests. Setup waits until CLBaseManager has an app id, so every test begins with the SDK
 * initialized. The liveness tests build AliveCheckActivity from the intent their call started,
 * then push synthetic preview frames through the shadow camera until Flutter is asked to upload
 * the video.
 */
package cn.renletro.flutter.im.shanyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.renletro.crazy.MainActivity;
import cn.renletro.crazy.plugin.JDNPlugin;
import cn.renletro.flutter.im.fim.FimStart;

import com.chuanglan.alivedetected.ShadowYuvImageJpeg;
import com.chuanglan.alivedetected.camera.CameraPreview;
import com.chuanglan.sdk.CLBaseManager;

import example.server.IdentityServer;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Identity check, liveness and initCLLCSDK, run from the app's main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImageJpeg.class)
public class IdentityAndLivenessTest {
    /**
     * An 18-character number that IdNumberValidator accepts. The first test registers it as a
     * resident on the server.
     */
    static final String ID = "11010519491231002X";
    private IdentityServer server;
    private FimStart app;
    /**
     * Kept in a field so that closeScreen can destroy whatever screen a test opened.
     */
    private ActivityController<AliveCheckActivity> screen;

    @Before
    public void start() throws Exception {
        server = IdentityServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app = new FimStart();
        // SDK initialization runs asynchronously, and polling for the app id is the only way this
        // setup waits for it.
        await(() -> CLBaseManager.getAppId() != null);
    }

    /** A finished screen is destroyed, as the system does. */
    @After
    public void closeScreen() {
        // The isDestroyed check turns a second call into a no-op. This matters because one test
        // calls closeScreen itself before @After calls it again.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first. While it is false, the main looper is idled, the test
        // fails once 20 s have passed, and the loop sleeps 20 ms. Work posted to the main thread
        // runs only during these idles.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private JSONObject verify(String name, String cardNo) throws Exception {
        // Counting the events before the call lets the method read exactly the event this call
        // produced, even when earlier calls left events in the list.
        int before = app.events.size();
        app.call("startVerify", FimStart.args("name", name, "cardNo", cardNo, "authToken", "token-1"));
        await(() -> app.events.size() > before);
        // The event is a JSON string whose CLLCResult object holds the code.
        return new JSONObject((String) app.events.get(before)).getJSONObject("CLLCResult");
    }

    @Test
    public void startVerifyAnswersMatchMismatchRefusalAndFailure() throws Exception {
        server.addResident("张三", ID);
        // A registered name and number answer code 0, and another name with the same number
        // answers code 2.
        assertEquals(0, verify("张三", ID).getInt("code"));
        assertEquals(2, verify("李四", ID).getInt("code"));
        // The request count is saved so the next case can show that no server request was made.
        int asked = server.requests.size();
        // This number differs from ID only in its last character. It is refused with code 2 before
        // any request is sent, so the count stays the same.
        JSONObject refused = verify("张三", "110105194912310021");
        assertEquals(2, refused.getInt("code"));
        assertEquals(asked, server.requests.size());
        String baseUrl = System.getProperty("chuanglan.net.baseUrl");
        // Port 1 on localhost refuses the connection, and the verify call answers code 1. The
        // finally block restores the property so later tests reach the server again.
        System.setProperty("chuanglan.net.baseUrl", "http://127.0.0.1:1");
        try {
            assertEquals(1, verify("张三", ID).getInt("code"));
        } finally {
            System.setProperty("chuanglan.net.baseUrl", baseUrl);
        }
    }

    @Test
    public void initCLLCSDKInitsTheSdkFromTheCurrentScreen() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = screen.getFlutterEngine().getDartExecutor();
        // The method channel call is made directly on the screen's Dart executor, and its reply
        // value is read at once.
        assertEquals(0, dart.invoke(JDNPlugin.METHOD_CHANNEL, "initCLLCSDK", null).value);
        assertTrue(AliveDetectManager.initialized);
    }

    /** Opens the liveness screen that detectInit/detectCheck started, as the system does, and shows its surface. */
    private ActivityController<AliveCheckActivity> openScreen() {
        // A front camera at index 1 and an H.264 encoder that copies its input to its output are
        // registered, so the screen can open a camera and record.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        // Robolectric does not start activities by itself. The next started intent is the one
        // detectInit or detectCheck launched.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(AliveCheckActivity.class, intent).setup();
        // The content view's first child is the preview SurfaceView. The fake holder never calls
        // surfaceCreated on its own, so each registered callback is called here.
        SurfaceView surface = (SurfaceView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return screen;
    }

    /** An NV21 preview frame with a striped bright face in the middle of a dark background. */
    static byte[] face(Camera.Size size) {
        int w = size.width, h = size.height;
        // An NV21 frame is w*h luma bytes followed by w*h/2 interleaved chroma bytes; for example,
        // 640x480 gives 460800 bytes. Filling with 128 leaves the chroma neutral.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The face area covers the middle half of the width and the middle two thirds of
                // the height. Inside it, luma alternates between 160 and 240 every 4 columns, and
                // outside it the luma is 40. Only luma rows are written.
                boolean in = x >= w / 4 && x < w * 3 / 4 && y >= h / 6 && y < h * 5 / 6;
                nv21[y * w + x] = (byte) (in ? 200 + ((x / 4) % 2 == 0 ? -40 : 40) : 40);
            }
        }
        return nv21;
    }

    /** Feeds faces until Flutter is asked to upload the video, then answers with the server path. */
    private String recordAndUpload(String serverPath) throws Exception {
        byte[] frame = face(CameraPreview.getInstance().getPreviewSize());
        // Every poll pushes the same frame into the preview callback, so frames keep arriving
        // until an uploadVideoToCloud event appears.
        await(() -> {
            shadowOf(CameraPreview.getInstance().getCamera()).invokePreviewCallback(frame);
            return app.events.stream().anyMatch(e -> String.valueOf(e).contains("uploadVideoToCloud"));
        });
        String event = (String) app.events.stream().filter(e -> String.valueOf(e).contains("uploadVideoToCloud")).findFirst().get();
        String local = new JSONObject(event).getString("uploadVideoToCloud");
        // With a null serverPath the local path is reported back as the server path. Passing any
        // other path lets a test make the server-side read fail.
        app.call("notifyUploadFinish", FimStart.args("local", local, "server", serverPath == null ? local : serverPath));
        return local;
    }

    @Test
    public void detectCheckPassesWithTheUploadedVideo() throws Exception {
        DartExecutor.Reply reply = app.call("detectCheck", FimStart.args("authToken", "token-1"));
        openScreen();
        String local = recordAndUpload(null);
        await(() -> reply.done);
        JSONObject result = new JSONObject((String) reply.value);
        assertEquals(0, result.getInt("code"));
        assertEquals(local, result.getString("path"));
        // A passing check also returns a non-empty motion string along with the local video path.
        assertTrue(result.getString("motion").length() > 0);
    }

    @Test
    public void detectFailsOnAVideoTheServerCannotReadAndCancelsWhenLeft() throws Exception {
        DartExecutor.Reply failed = app.call("detectCheck", FimStart.args("authToken", "token-1"));
        openScreen();
        recordAndUpload("/no/such/video.mp4");
        await(() -> failed.done);
        JSONObject result = new JSONObject((String) failed.value);
        // A video the server cannot read yields code 2 and an empty path.
        assertEquals(2, result.getInt("code"));
        assertEquals("", result.getString("path"));

        DartExecutor.Reply cancelled = app.call("detectInit", FimStart.args("authToken", "token-1"));
        openScreen();
        // Destroying the screen before any frame arrives makes detectInit answer "cancel". It also
        // leaves the @After call with nothing to do.
        closeScreen();
        assertEquals("cancel", cancelled.value);
    }
}
