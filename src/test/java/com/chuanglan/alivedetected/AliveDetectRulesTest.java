/*
 * Checks the rules behind the liveness SDK's public calls: the order of precheck failures,
 * face-check tips in the order the checks run, random action counts, video verdict errors, when
 * init contacts the server, when stored reports upload, the configuration builder's ranges, NV21
 * rotation and ID number validation. Network calls go to the test server, and count returns how
 * many requests it received on a path. Listener callbacks are recorded as strings in Events.list.
 * Each helper notes the list size before acting and, while polling with await, reads only what
 * came after.
 */
package com.chuanglan.alivedetected;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import com.chuanglan.alivedetected.api.FullReporter;
import com.chuanglan.alivedetected.api.RandomActionApi;
import com.chuanglan.alivedetected.api.VideoDetectApi;
import com.chuanglan.alivedetected.entity.DetectionResult;
import com.chuanglan.alivedetected.entity.FullReportBean;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.factory.ProxyFactory;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.chuanglan.alivedetected.storage.db.ReportStore;
import com.chuanglan.alivedetected.util.IdNumberValidator;
import com.chuanglan.alivedetected.util.Nv21Rotator;
import com.chuanglan.sdk.CLBaseManager;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.tools.SpTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules that the SDK's public calls rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImageJpeg.class)
public class AliveDetectRulesTest extends SdkTestBase {

    /**
     * An empty image fails the precheck. The failure string starts with the numeric code before
     * the first space, so "22003 ..." yields 22003.
     */
    int precheckFailure() {
        Result result = new Result();
        ProxyFactory.createDetectProxy().detect("token-1", "front", new byte[0], result);
        return Integer.parseInt(result.failure.split(" ")[0]);
    }

    @Test
    public void precheckReportsTheFirstFailingCheck() throws Exception {
        // With no active network and both permissions denied, only the first failing check is
        // reported.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(22003, precheckFailure());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Granting the camera permission moves the failure from 22003 to 22004, and granting
        // storage moves it to 22005. Each code is therefore tied to one check, and the checks run
        // in this order.
        assertEquals(22004, precheckFailure());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(22005, precheckFailure());
        int reports = count("/sdk/report");
        // Initializing with an empty app id makes 22002 come before the network failure. It also
        // triggers a report request, which the test awaits.
        CLBaseManager.init(app, "");
        assertEquals(22002, precheckFailure());
        await(() -> count("/sdk/report") > reports);
    }

    /** Feeds the frame until a tip comes; returns the events it caused. */
    static String tipFor(Events events, byte[] frame) throws InterruptedException {
        int before = events.list.size();
        await(() -> {
            feed(frame);
            // The frame is fed on every poll, since a single frame may not yield a tip. Only
            // events after before are searched, so tips from earlier frames do not count.
            return events.list.subList(before, events.list.size()).stream().anyMatch(e -> e.startsWith("tip"));
        });
        return String.join(", ", events.list.subList(before, events.list.size()));
    }

    @Test
    public void faceCheckTipsFollowTheOrderOfTheChecks() throws Exception {
        Events events = start(config(openScreen(), "token-1").build());
        String tipStart = "tip " + string(R.string.cl_online_alive_detect_tip_start);
        // Each frame stops at a different check. A frame with no face reports "face false" and the
        // start tip. The later frames find a face and stop in turn at distance, face position,
        // illumination, blur and occlusion.
        assertEquals("face false, " + tipStart, tipFor(events, frame(40, 40, 0, 0, 0, 0, 0)));
        assertEquals("face true, tip " + string(R.string.cl_online_alive_detect_tip_distance),
                tipFor(events, frame(40, 200, 40, 28, 20, 36, 28)));
        assertEquals("face false, " + tipStart, tipFor(events, frame(40, 200, 40, 0, 20, 8, 28)));
        assertEquals("tip " + string(R.string.cl_online_alive_detect_tip_face), tipFor(events, frame(40, 200, 40, 0, 0, 40, 48)));
        assertEquals("face true, face false, " + tipStart, tipFor(events, frame(40, 200, 40, 38, 8, 62, 40)));
        assertEquals("face true, tip " + string(R.string.cl_online_alive_detect_tip_illumination),
                tipFor(events, frame(120, 30, 10, 16, 8, 48, 40)));
        assertEquals("face true, tip " + string(R.string.cl_online_alive_detect_tip_blur),
                tipFor(events, frame(40, 200, 0, 16, 8, 48, 40)));
        byte[] coveredEye = goodFace();
        // Rows 12 to 23, columns 35 to 42 of a good face are set to luma 40, darkening one eye
        // region so that only the occlusion check fails.
        for (int y = 12; y < 24; y++) {
            Arrays.fill(coveredEye, y * W + 35, y * W + 43, (byte) 40);
        }
        assertEquals("face true, tip " + string(R.string.cl_online_alive_detect_tip_occlusion), tipFor(events, coveredEye));
        // The screen is destroyed before the SDK is started again with a null token.
        screen.destroy();

        events = start(config(openScreen(), null).build());
        String error = "app_key or auth_token is missing";
        // A missing token is reported both as error 100002 and as a tip with the same text.
        assertEquals("error 100002 " + error + ", tip " + error, tipFor(events, goodFace()));
    }

    /** Asks for random actions with the given config; returns how many came, -1 on an error. */
    static int actions(Events events, SdkConfiguration config) throws InterruptedException {
        // The listener and configuration are set on the shared manager before requesting, so every
        // call uses the config it is given.
        DetectorConfigManager.getInstance().setAliveDetectedListener(events);
        DetectorConfigManager.getInstance().setConfig(config);
        // -2 means no answer yet. The callback sets the count, and a new error event also ends the
        // wait. Math.max then turns an untouched -2 into -1.
        AtomicInteger count = new AtomicInteger(-2);
        int errors = (int) events.list.stream().filter(e -> e.startsWith("error")).count();
        RandomActionApi.getInstance().requestActions(count::set);
        await(() -> count.get() > -2 || events.list.stream().filter(e -> e.startsWith("error")).count() > errors);
        return Math.max(count.get(), -1);
    }

    @Test
    public void randomActionsFollowTheActionSizeAndReportErrors() throws Exception {
        Events events = new Events();
        // An action size of 2 returns exactly 2 actions.
        assertEquals(2, actions(events, config(null, "token-1").setActionSize(2).build()));
        Set<Integer> counts = new HashSet<>();
        // With action size 4, twelve requests must all return between 1 and 3 actions and must not
        // all return the same count.
        for (int i = 0; i < 12; i++) {
            counts.add(actions(events, config(null, "token-1").setActionSize(4).build()));
        }
        assertTrue(Arrays.asList(1, 2, 3).containsAll(counts) && counts.size() > 1);
        // A config without a token fails with error 100002 instead of returning actions.
        assertEquals(-1, actions(events, config(null, null).build()));
        assertTrue(events.list.contains("error 100002 app_key or auth_token is missing"));
        String base = System.getProperty(NetClient.BASE_URL_PROPERTY);
        // An unreachable base URL makes the request fail with error 22005 "Network error". The
        // finally block restores the property for later tests.
        System.setProperty(NetClient.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        try {
            assertEquals(-1, actions(events, config(null, "token-1").build()));
        } finally {
            System.setProperty(NetClient.BASE_URL_PROPERTY, base);
        }
        assertTrue(events.list.contains("error 22005 Network error"));
    }

    static String videoError(Events events, String path) throws InterruptedException {
        int before = events.list.size();
        // The upload is started with a null callback. Its verdict is read only from the error
        // events that reach the listener.
        VideoDetectApi.getInstance().uploadVideo(path, null);
        await(() -> events.list.subList(before, events.list.size()).stream().anyMatch(e -> e.startsWith("error")));
        return events.list.stream().skip(before).filter(e -> e.startsWith("error")).findFirst().get();
    }

    @Test
    public void videoVerdictErrorsCarryTheirCodesAndTexts() throws Exception {
        Events events = new Events();
        // Running actions first sets the listener and configuration that videoError relies on.
        actions(events, config(null, "token-1").build());
        File empty = new File(app.getCacheDir(), "empty.mp4");
        assertTrue(empty.createNewFile());
        // An empty file gives 216501 with the not-face text. W*H zero bytes give 22009, and an
        // empty path gives 22008.
        assertEquals("error 216501 " + string(R.string.cl_online_alive_detect_not_face), videoError(events, empty.getPath()));
        File dark = new File(app.getCacheDir(), "dark.mp4");
        try (FileOutputStream out = new FileOutputStream(dark)) {
            out.write(new byte[W * H]);
        }
        assertTrue(videoError(events, dark.getPath()).startsWith("error 22009 "));
        assertTrue(videoError(events, "").startsWith("error 22008 "));
        // After the stored session id is replaced with an unknown one, the same dark video gives
        // 100006 with the network error text.
        SpTool.putString(app, "alive_detected_session_id", "unknown");
        assertEquals("error 100006 " + string(R.string.cl_online_alive_detect_network_error), videoError(events, dark.getPath()));
    }

    /**
     * Returns how many INIT requests one init call made. The wait is on the report that each init
     * sends, so the count is taken after init has finished.
     */
    int initRequests(int retryCount, long timestamp) throws Exception {
        int inits = count(INIT);
        int reports = count("/sdk/report");
        ProxyFactory.createInitProxy().init(retryCount,
                new JSONObject().put("clalive", new JSONObject().put("lastTimestamp", timestamp)));
        await(() -> count("/sdk/report") > reports);
        return count(INIT) - inits;
    }

    @Test
    public void initRunsOnANewConfigTimestampOrAfterThreeRetries() throws Exception {
        // The stored timestamp is reused below, so init sees an unchanged config.
        long timestamp = SpTool.getLong(app, "alive_detected_last_timestamp", 0);
        // With an unchanged timestamp, a retry count of 3 makes no request and 4 makes one. A
        // newer timestamp makes one request. Repeating that same timestamp then makes none,
        // because the newer value was stored.
        assertEquals(0, initRequests(3, timestamp));
        assertEquals(1, initRequests(4, timestamp));
        assertEquals(1, initRequests(0, timestamp + 1));
        assertEquals(0, initRequests(0, timestamp + 1));

        int inits = count(INIT);
        // A config that also names a domainName still leads to an init request.
        ProxyFactory.createInitProxy().init(0, new JSONObject().put("clalive", new JSONObject()
                .put("lastTimestamp", timestamp + 2).put("domainName", "api.service.example")));
        await(() -> count(INIT) > inits);
    }

    static void report(int reportType, int eventType, int code) {
        FullReportBean bean = new FullReportBean();
        bean.setReportType(reportType);
        bean.setEventType(eventType);
        bean.setCode(code);
        FullReporter.getInstance().requestFullReport(bean);
    }

    @Test
    public void fullReportsUploadOnMatchingTypesOrTheEndState() throws Exception {
        // The store is shared with the SDK, so it must be empty before this test starts counting.
        ReportStore store = new ReportStore();
        await(() -> store.getRecordCount() == 0);
        int requests = count("/sdk/report");
        int records = server.reports.size();
        // (2,1,5) is only stored. (3,3,5) uploads both records and empties the store. (2,1,0) is
        // uploaded at once. Three records therefore reach the server in two requests.
        report(2, 1, 5);
        await(() -> store.getRecordCount() == 1);
        report(3, 3, 5);
        await(() -> store.getRecordCount() == 0);
        report(2, 1, 0);
        await(() -> server.reports.size() == records + 3);
        assertEquals(requests + 2, count("/sdk/report"));

        // A record stored while an upload is under way is kept for the next one.
        await(() -> store.getRecordCount() == 0);
        // Holding the lock on server.reports while the upload's request is counted lets a record
        // be inserted before that upload completes. Afterwards exactly one record, the inserted
        // one, is left.
        synchronized (server.reports) {
            report(3, 3, 5);
            await(() -> count("/sdk/report") == requests + 3);
            store.insert(new DetectionResult());
        }
        await(() -> store.getRecordCount() < 2);
        assertEquals(1, store.getRecordCount());
    }

    @Test
    public void builderKeepsOnlyValuesInRange() {
        // Values outside the allowed ranges fall back to 30, 3, 4, 1 and 0, including a security
        // level of 2.
        SdkConfiguration low = new SdkConfiguration.Builder().setTimeout(10).setActionSecond(0).setActionSize(0)
                .setSensitivity(-1).setSecurityLevel(2).build();
        assertEquals(Arrays.asList(30, 3, 4, 1, 0), Arrays.asList(low.getTimeout(), low.getActionSecond(),
                low.getActionSize(), low.getSensitivity(), low.getSecurityLevel()));
        // The lowest accepted values (11, 1, 1, 0 and 1) are kept as set.
        SdkConfiguration edge = new SdkConfiguration.Builder().setTimeout(11).setActionSecond(1).setActionSize(1)
                .setSensitivity(0).setSecurityLevel(1).build();
        assertEquals(Arrays.asList(11, 1, 1, 0, 1), Arrays.asList(edge.getTimeout(), edge.getActionSecond(),
                edge.getActionSize(), edge.getSensitivity(), edge.getSecurityLevel()));
        // Each setter is called twice. The second, out-of-range value of 120, 6, 5 or 3 is
        // rejected, so the first value of 119, 5, 4 or 2 remains.
        SdkConfiguration high = new SdkConfiguration.Builder().setTimeout(119).setTimeout(120).setActionSecond(5)
                .setActionSecond(6).setActionSize(4).setActionSize(5).setSensitivity(2).setSensitivity(3).build();
        assertEquals(Arrays.asList(119, 5, 4, 2), Arrays.asList(high.getTimeout(), high.getActionSecond(),
                high.getActionSize(), high.getSensitivity()));
    }

    @Test
    public void nv21FramesRotateWithTheirChromaPairs() {
        // The six bytes form a 2x2 frame: four luma bytes, then one chroma pair. The expected
        // array fixes the byte order that rotate90Nv21 must produce, including the swapped pair.
        assertArrayEquals(new byte[]{4, 2, 3, 1, 6, 5}, Nv21Rotator.rotate90Nv21(new byte[]{1, 2, 3, 4, 5, 6}, 2, 2));
    }

    @Test
    public void idNumbersNeedEighteenCharactersAndTheirCheckCharacter() {
        // A lowercase x as the last character is accepted. Changing the last digit breaks the
        // check character.
        assertTrue(IdNumberValidator.validate("11010519491231002X"));
        assertTrue(IdNumberValidator.validate("11010519491231002x"));
        assertTrue(IdNumberValidator.validate("320106199003071234"));
        assertFalse(IdNumberValidator.validate("320106199003071235"));
        // Seventeen or nineteen characters, a letter other than X at the end, and null are all
        // rejected.
        assertFalse(IdNumberValidator.validate("32010619900307123"));
        assertFalse(IdNumberValidator.validate("3201061990030712345"));
        assertFalse(IdNumberValidator.validate("32010619900307123A"));
        assertFalse(IdNumberValidator.validate(null));
    }
}
