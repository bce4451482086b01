// Small working replacement of the track SDK's client (com.amap.api.track): runs the track service
// of a terminal, gathers the device's positions from LocationManager while gathering, caches them
// and reports them to the in-memory cloud service (TrackService) every report interval. Replies and
// outcomes reach the listeners asynchronously on the main thread.
package com.amap.api.track;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.TrackPoint;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTrackRequest;
import com.amap.api.track.query.model.TrackService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class AMapTrackClient {
    /** Statuses given to OnTrackLifecycleListener. */
    public static final int SERVICE_BOUND = 2000, START_TRACK_FAILED = 2001, START_GATHER_FAILED = 2002,
            TRACK_STARTED = 2005, TRACK_ALREADY_STARTED = 2006, GATHER_ALREADY_STARTED = 2009,
            GATHER_STARTED = 2010, GATHER_STOPPED = 2013, TRACK_STOPPED = 2014;
    /** setLocationMode value that gathers network positions; any other mode gathers GPS positions. */
    public static final int LOCATION_MODE_NETWORK = 1;

    private final LocationManager locationManager;
    private OnTrackListener onTrackListener;
    private TrackParam started;
    private boolean gathering;
    private int collectSeconds = 2;
    private int reportSeconds = 20;
    private int cacheSize = 1000;
    private int locationMode;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Points gathered and not reported yet, oldest first. */
    private final List<TrackPoint> cache = new ArrayList<>();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            flush();
            main.postDelayed(this, reportSeconds * 1000L);
        }
    };
    private final LocationListener locationListener = location -> {
        cache.add(new TrackPoint(new Point(location), System.currentTimeMillis(), 0));
        if (cache.size() > cacheSize) cache.remove(0);
    };

    public AMapTrackClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Seconds between two gathered positions and between two reports; applied when gathering starts. */
    public void setInterval(int collectInterval, int reportInterval) {
        collectSeconds = collectInterval;
        reportSeconds = reportInterval;
    }

    /** Most points held between two reports; the oldest are dropped beyond it. */
    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    /** Gets the replies of requests made without a listener. */
    public void setOnTrackListener(OnTrackListener onTrackListener) {
        this.onTrackListener = onTrackListener;
    }

    public void queryTerminal(QueryTerminalRequest request, OnTrackListener listener) {
        reply(listener, () -> TrackService.queryTerminal(request), OnTrackListener::onQueryTerminalCallback);
    }

    public void addTerminal(AddTerminalRequest request, OnTrackListener listener) {
        reply(listener, () -> TrackService.addTerminal(request), OnTrackListener::onCreateTerminalCallback);
    }

    public void addTrack(AddTrackRequest request, OnTrackListener listener) {
        reply(listener, () -> TrackService.addTrack(request), OnTrackListener::onAddTrackCallback);
    }

    public void queryTerminalTrack(QueryTrackRequest request, OnTrackListener listener) {
        reply(listener, () -> TrackService.queryTerminalTrack(request), OnTrackListener::onQueryTrackCallback);
    }

    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        reply(listener, () -> TrackService.queryHistoryTrack(request), OnTrackListener::onHistoryTrackCallback);
    }

    public void queryDistance(DistanceRequest request, OnTrackListener listener) {
        reply(listener, () -> TrackService.queryDistance(request), OnTrackListener::onDistanceCallback);
    }

    public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener) {
        reply(listener, () -> TrackService.queryLatestPoint(request), OnTrackListener::onLatestPointCallback);
    }

    /** Starts the track service for the param's terminal and track, or switches a started one to them. */
    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        main.post(() -> {
            if (!TrackService.exists(param.getServiceId(), param.getTerminalId(), param.getTrackId())) {
                if (listener != null) listener.onStartTrackCallback(START_TRACK_FAILED, "unknown terminal or track");
                return;
            }
            boolean first = started == null;
            // What was gathered so far belongs to the previous track.
            flush();
            started = param;
            if (listener == null) return;
            if (first) listener.onBindServiceCallback(SERVICE_BOUND, "track service bound");
            listener.onStartTrackCallback(first ? TRACK_STARTED : TRACK_ALREADY_STARTED,
                    first ? "track service started" : "track service already started");
        });
    }

    public void startGather(OnTrackLifecycleListener listener) {
        main.post(() -> {
            int status = GATHER_STARTED;
            String msg = "gathering started";
            if (started == null) {
                status = START_GATHER_FAILED;
                msg = "track service not started";
            } else if (gathering) {
                status = GATHER_ALREADY_STARTED;
                msg = "already gathering";
            } else {
                try {
                    locationManager.requestLocationUpdates(locationMode == LOCATION_MODE_NETWORK ? LocationManager.NETWORK_PROVIDER
                            : LocationManager.GPS_PROVIDER, collectSeconds * 1000L, 0f, locationListener, Looper.getMainLooper());
                    gathering = true;
                    main.postDelayed(report, reportSeconds * 1000L);
                } catch (SecurityException | IllegalArgumentException e) {
                    status = START_GATHER_FAILED;
                    msg = e.getMessage();
                }
            }
            if (listener != null) listener.onStartGatherCallback(status, msg);
        });
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        main.post(() -> {
            boolean was = gathering;
            stopGathering();
            if (listener != null) listener.onStopGatherCallback(GATHER_STOPPED, was ? "gathering stopped" : "not gathering");
        });
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        main.post(() -> {
            stopGathering();
            boolean was = started != null;
            started = null;
            if (listener != null) listener.onStopTrackCallback(TRACK_STOPPED, was ? "track service stopped" : "track service not started");
        });
    }

    private void stopGathering() {
        if (gathering) {
            locationManager.removeUpdates(locationListener);
            main.removeCallbacks(report);
            gathering = false;
        }
        flush();
    }

    /** Reports the cached points to the service, on the started terminal and track. */
    private void flush() {
        if (started != null && !cache.isEmpty()) {
            TrackService.upload(started.getServiceId(), started.getTerminalId(), started.getTrackId(), cache);
        }
        cache.clear();
    }

    /** The service computes the reply on the main thread; the listener given, else the standing one, gets it. */
    private <T> void reply(OnTrackListener listener, Supplier<T> request, BiConsumer<OnTrackListener, T> callback) {
        main.post(() -> {
            T response = request.get();
            OnTrackListener target = listener != null ? listener : onTrackListener;
            if (target != null) callback.accept(target, response);
        });
    }
}
