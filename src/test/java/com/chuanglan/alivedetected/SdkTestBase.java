/*
 * Base for the liveness tests. Before each test it starts an IdentityServer, grants camera and
 * storage permissions to the Robolectric application, and initialises the SDK, then waits until
 * the server records a new report request. Subclasses call openScreen to get a resumed activity
 * with a front camera and an encoder. They build a configuration with config, call start to begin
 * detection and open the preview, and push synthetic NV21 frames with feed. Events and Result
 * collect the SDK's callbacks, and the screen field links openScreen to closeScreen, which
 * destroys it after each test.
 */
package com.chuanglan.alivedetected;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.chuanglan.alivedetected.camera.CameraPreview;
import com.chuanglan.alivedetected.entity.OnlineAliveBean;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.factory.ProxyFactory;
import com.chuanglan.sdk.CLBaseManager;

import example.server.IdentityServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in and inits the SDK through its base, as the app does. */
public abstract class SdkTestBase {
    /**
     * Preview width and height: config asks the camera for exactly this size, frame builds buffers
     * of it, and openScreen sizes the encoder buffers from it.
     */
    static final int W = 64, H = 48;
    static final String INIT = "/identity_auth/LivingBodyCertification/sdk/init";

    protected IdentityServer server;
    protected Application app;
    protected ActivityController<Activity> screen;

    @Before
    public void initSdk() throws Exception {
        server = IdentityServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reports are counted before init rather than assumed to be zero, and await then waits for
        // at least one more, so a test only begins once init has reached the server.
        int reports = count("/sdk/report");
        CLBaseManager.init(app, "app-test");
        await(() -> count("/sdk/report") > reports);
    }

    @After
    public void closeScreen() {
        // Only tests that called openScreen have a screen to destroy.
        if (screen != null) {
            screen.destroy();
        }
    }

    int count(String path) {
        // Counts exact matches in a copy of the recorded request paths, taken at the moment of the
        // call.
        return (int) new ArrayList<>(server.requests).stream().filter(path::equals).count();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 20 ms sleep, so one that is already true returns at
        // once; once 20 s pass without it, the assertion fails with "timed out".
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** An NV21 frame: background of brightness bg, a face in the box striped around brightness face. */
    static byte[] frame(int bg, int face, int stripe, int left, int top, int right, int bottom) {
        // NV21 is a full luma plane followed by a half-size interleaved chroma plane: 64 × 48 × 3
        // / 2 = 4608 bytes, of which the first 3072 are luma. Filling with 128 leaves the chroma
        // neutral, so only luma varies.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean in = x >= left && x < right && y >= top && y < bottom;
                // The box is half-open, so right and bottom are excluded. Face pixels alternate
                // every 4 columns between face − stripe and face + stripe, and values above 127
                // wrap to negative Java bytes but read back as 0–255 when masked.
                nv21[y * W + x] = (byte) (in ? face + ((x / 4) % 2 == 0 ? -stripe : stripe) : bg);
            }
        }
        return nv21;
    }

    static byte[] goodFace() {
        // Background 40 with a 32 × 32 box from (16, 8) to (48, 40), centred in the frame, whose
        // columns alternate 160 and 240 in bands of four.
        return frame(40, 200, 40, 16, 8, 48, 40);
    }

    /**
     * The camera callback sets the preview to W × H and returns the size the parameters then
     * report, so fed frames match the preview size the SDK is given; each action lasts one second.
     */
    static SdkConfiguration.Builder config(Activity activity, String token) {
        return new SdkConfiguration.Builder().setActivity(activity).setAuthToken(token).setActionSecond(1)
                .setICameraConfig(camera -> {
                    Camera.Parameters p = camera.getParameters();
                    p.setPreviewSize(W, H);
                    camera.setParameters(p);
                    return p.getPreviewSize();
                });
    }

    /** Opens a screen with a front camera for online liveness. */
    Activity openScreen() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera id 1 as front-facing.
        ShadowCamera.addCameraInfo(1, front);
        // Robolectric's encoder copies input to output; its default 512-byte buffers are too small.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(W * H * 2, W * H * 2, (in, out) -> out.put(in)));
        // setup drives the activity to resumed, and keeping the controller in screen lets
        // closeScreen destroy it.
        screen = Robolectric.buildActivity(Activity.class).setup();
        return screen.get();
    }

    /** Starts online liveness through the start proxy and opens the camera preview, as a host screen does. */
    static Events start(SdkConfiguration config) {
        Events events = new Events();
        // Detection is started before the preview opens. The activity comes from the
        // configuration's weak reference, so the caller must keep it alive, as openScreen does
        // through screen.
        ProxyFactory.createStartProxy().startDetect(config, events);
        CameraPreview.getInstance().startPreview(new SurfaceView(config.getActivityWeakReference().get()).getHolder());
        return events;
    }

    static void feed(byte[] frame) {
        // Hands the frame to the preview callback registered on the camera CameraPreview opened,
        // so start must have run first.
        shadowOf(CameraPreview.getInstance().getCamera()).invokePreviewCallback(frame);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Records the callbacks of an IDetectedListener. */
    static class Result implements IDetectedListener {
        /**
         * Volatile so a callback delivered on another thread is seen by the test thread polling
         * done, for example through await.
         */
        volatile String success;
        volatile String failure;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFailed(int code, String msg) {
            failure = code + " " + msg;
        }

        boolean done() {
            return success != null || failure != null;
        }
    }

    /** Records every liveness callback as a short line. */
    static class Events implements IAliveDetectedListener {
        /**
         * Copy-on-write so SDK callbacks can add while the test streams over the list in has.
         */
        final List<String> list = new CopyOnWriteArrayList<>();

        @Override public void onReady() { list.add("ready"); }
        @Override public void onStateTipChanged(String text) { list.add("tip " + text); }
        @Override public void onActionChanged(int type) { list.add("action " + type); }
        @Override public void onReceivedActions(List<OnlineAliveBean> beans) { list.add("actions " + beans.size()); }
        @Override public void onFaceReady() { list.add("faceReady"); }
        @Override public void onStartDetect() { list.add("startDetect"); }
        @Override public void onPassed() { list.add("passed"); }
        @Override public void onDetectComplete() { list.add("complete"); }
        @Override public void onOverTime() { list.add("overTime"); }
        @Override public void onFaceStateChanged(boolean b) { list.add("face " + b); }
        @Override public void onError(String code, String msg) { list.add("error " + code + " " + msg); }

        boolean has(String prefix) {
            // Prefix match: has("error") is true for any error line, whatever its code.
            return list.stream().anyMatch(e -> e.startsWith(prefix));
        }
    }
}
