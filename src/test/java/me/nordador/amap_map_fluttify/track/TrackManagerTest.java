/*
 * Plays the Dart side of the track plugin. call sends a method with key/value arguments over the
 * track method channel and idles the main looper once, while events collects everything sent on
 * the event channel. Locations are injected through Robolectric's shadow LocationManager at chosen
 * times. Tests check which points are gathered, what the query methods return and the great-circle
 * distances they report. ParamUtil's map conversions are checked directly.
 */
package me.nordador.amap_map_fluttify.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.entity.TrackPoint;
import com.amap.api.track.query.model.TrackService;

import cn.renletro.crazy.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {
    /** One degree of a great circle, in metres. */
    private static final double DEGREE = 6371008.8 * Math.PI / 180;
    /** The service keeps its state across tests: each test uses its own service id. */
    private static long lastServiceId = 1000;
    /**
     * JUnit builds a new instance per test, so each test takes the next id: 1001, 1002 and so on.
     */
    private final long serviceId = ++lastServiceId;
    private ActivityController<MainActivity> screen;
    private DartExecutor dart;
    private List<Object> events;

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        dart = screen.get().getFlutterEngine().getDartExecutor();
        // Every event channel value lands here: "2" each time gathering starts, and a failure as a
        // DartExecutor.Reply.
        events = dart.listen("me.nordador/amap_track_even", null);
    }

    @Test
    public void trackChannelJob() {
        // Before any initTrack, the query fails with error code "-1".
        assertEquals("-1", call("queryLatestPoint").errorCode);
        // Gathers every 2 s and reports every 10 s; the setters answer 0 before init too.
        assertEquals(0, call("setInterval", "collectDuration", 2, "reportDuration", 10).value);
        assertEquals(0, call("setCacheSize", "cacheSize", 50).value);
        assertEquals(0, call("setLocationMode", "mode", 0).value);
        assertEquals(0, call("initTrack", "serviceId", serviceId, "userId", "job").value);
        assertEquals(Collections.singletonList("2"), events);
        long tid = (Long) call("getTerminalId").value;
        long trackId = (Long) call("createTrack").value;
        assertEquals(0, call("startTrack", "trackId", trackId, "tid", tid).value);

        // Points at 100, 102 and 104 s are gathered; the one at 101 s comes only 1 s after the
        // last gathered point.
        feed(30, 120, 100);
        feed(30.005, 120, 101); // within the 2 s interval: not gathered
        feed(30.01, 120, 102);
        feed(30.02, 120, 104);
        // Ten simulated seconds cover one report period before the queries run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(30.02, ((Map<?, ?>) call("queryLatestPoint").value).get("lat"));
        // endTime is in milliseconds, so 102_000 keeps the points at 100 and 102 s; descending
        // order with page size 1 returns the later one, lat 30.01.
        Map<?, ?> history = (Map<?, ?>) call("queryHistoryTrack", "startTime", 0, "endTime", 102_000,
                "desc", 1, "page", 1, "pageSize", 1).value;
        assertEquals(2, history.get("count"));
        assertEquals(30.01, ((Map<?, ?>) ((List<?>) history.get("points")).get(0)).get("lat"));
        Map<?, ?> track = (Map<?, ?>) ((List<?>) ((Map<?, ?>) call("queryTerminalDrivingTrack", "startTime", 0,
                "endTime", Long.MAX_VALUE, "trackId", trackId, "page", 1, "pageSize", 10).value).get("tracks")).get(0);
        assertEquals(trackId, track.get("trackId"));
        assertEquals(3, ((List<?>) track.get("points")).size());
        // Two 0.01-degree steps along longitude 120 make 0.02 × DEGREE, where DEGREE = 6371008.8 m
        // × π / 180 ≈ 111195 m, about 2224 m, matched to within 1 cm.
        assertEquals(0.02 * DEGREE, (Double) call("queryDistance", "startTime", 0, "endTime", Long.MAX_VALUE,
                "trackId", trackId).value, 0.01);

        assertEquals(0, call("stopTrack", "trackId", trackId).value);
        // Stopping the track removes every location listener.
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
        assertTrue(call("unknown").notImplemented);
    }

    @Test
    public void terminalCreatedWhenMissingFoundAfterwardsAndLimitReported() {
        call("initTrack", "serviceId", serviceId, "userId", "a");
        long created = (Long) call("getTerminalId").value;
        call("initTrack", "serviceId", serviceId, "userId", "a");
        // A second init for the same user finds the terminal the first created instead of making
        // another.
        assertEquals(created, call("getTerminalId").value);

        // terminalLimit is static, so it is restored in finally for later tests; with a limit of
        // 1, no terminal for user b can be created.
        TrackService.terminalLimit = 1;
        try {
            call("initTrack", "serviceId", serviceId, "userId", "b");
        } finally {
            TrackService.terminalLimit = 100;
        }
        // The two successful inits each report "2", while the third reports error "20150" as a
        // Reply and leaves terminal id 0.
        assertEquals(Arrays.asList("2", "2"), events.subList(0, 2));
        assertEquals("20150", ((DartExecutor.Reply) events.get(2)).errorCode);
        assertEquals(0L, call("getTerminalId").value);
    }

    @Test
    public void trackStartChainsGatherWithTidFallbacks() {
        call("initTrack", "serviceId", serviceId, "userId", "u");
        // createTrack accepts tid 0 but rejects -1 with "-1".
        long trackId = (Long) call("createTrack", "tid", 0).value;
        assertEquals("-1", call("createTrack", "tid", -1).errorCode);

        // tid 0 and -3 both fall back, while 987654321 fails.
        call("startTrack", "trackId", trackId, "tid", 0);
        call("startTrack", "trackId", trackId, "tid", -3);
        call("startTrack", "trackId", trackId, "tid", 987654321);
        // Gathering starts after init and after each start that fell back, not after the failed start.
        assertEquals(Arrays.asList("2", "2", "2"), events);

        // Detaching the plugin (the activity's destroy would also end the process) stops gathering.
        screen.get().getFlutterEngine().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void queriesTakeTrackIdUpToZeroAsAllTracksAndMeasureGreatCircleDistance() {
        call("initTrack", "serviceId", serviceId, "userId", "d");
        long trackId = (Long) call("createTrack").value;
        call("startTrack", "trackId", trackId, "tid", 0);
        // Points 2 s apart at 10, 12 and 14 s: 0.01 degrees east along the equator, then 0.01
        // degrees north.
        feed(0, 0, 10);
        feed(0, 0.01, 12);
        feed(0.01, 0.01, 14);
        call("stopTrack", "trackId", trackId);

        List<?> tracks = (List<?>) ((Map<?, ?>) call("queryTerminalDrivingTrack", "startTime", 0, "endTime", 20_000,
                "trackId", 0, "page", 1, "pageSize", 10).value).get("tracks");
        assertEquals(trackId, ((Map<?, ?>) tracks.get(0)).get("trackId"));
        assertEquals(0.02 * DEGREE, (Double) call("queryDistance", "startTime", 0, "endTime", 20_000, "trackId", -5).value, 0.01);
        // The window 10_000 to 12_000 ms keeps only the first two points, one 0.01-degree step,
        // about 1112 m.
        assertEquals(0.01 * DEGREE, (Double) call("queryDistance", "startTime", 10_000, "endTime", 12_000, "trackId", 0).value, 0.01);
    }

    @Test
    public void paramUtilMaps() {
        // TrackPoint takes the point, then a time and a create time; the location's own time, 10 s
        // here, becomes locateTime.
        TrackPoint start = new TrackPoint(new Point(location(1, 2, 10)), 11_000, 12_000);
        TrackPoint end = new TrackPoint(new Point(location(3, 4, 20)), 21_000, 22_000);
        Track track = new Track(7, 2, 5.5, start, end, Arrays.asList(start.getLocation(), end.getLocation()));

        Map<String, Object> map = ParamUtil.trackToParamMap(track);
        assertEquals(7L, map.get("trackId"));
        // The track's time is its start point's locate time, 10_000 ms.
        assertEquals(10_000L, map.get("time"));
        Map<?, ?> startMap = (Map<?, ?>) map.get("startPoint");
        assertEquals(10_000L, startMap.get("locateTime"));
        assertEquals(11_000L, startMap.get("time"));
        assertEquals(12_000L, startMap.get("createTime"));
        assertEquals(2.0, ((Map<?, ?>) startMap.get("location")).get("lng"));
        assertEquals(3.0, ((Map<?, ?>) ((List<?>) map.get("points")).get(1)).get("lat"));

        Map<String, Object> history = ParamUtil.historyTrackToParamMap(track);
        // The history form drops trackId and time.
        assertFalse(history.containsKey("trackId") || history.containsKey("time"));
        assertEquals(Collections.singletonMap("tracks", Collections.emptyList()),
                ParamUtil.trackListToParamMap(Collections.<Track>emptyList()));
    }

    /** Plays the Dart side: calls a method with key/value arguments and lets the replies arrive. */
    private DartExecutor.Reply call(String method, Object... keyValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            arguments.put((String) keyValues[i], keyValues[i + 1]);
        }
        DartExecutor.Reply reply = dart.invoke("me.nordador/amap_track", method, arguments);
        // Only one idle pass runs, so a method whose reply needs more than that fails the answered
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(method + " answered", reply.done);
        return reply;
    }

    private void feed(double lat, double lng, long second) {
        locationManager().simulateLocation(location(lat, lng, second));
        // Idles so the location reaches the plugin's listener before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Location location(double lat, double lng, long second) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Wall time in ms and elapsed realtime in ns come from the same second: 100 s gives
        // 100_000 ms and 100_000_000_000 ns.
        location.setTime(second * 1000);
        location.setElapsedRealtimeNanos(second * 1_000_000_000L);
        return location;
    }

    private static org.robolectric.shadows.ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }
}
