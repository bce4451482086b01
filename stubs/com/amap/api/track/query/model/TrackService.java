// Small working replacement of the track SDK's cloud service (com.amap.api.track): terminals per
// service (by name), tracks per terminal and points per track are kept in memory, ids are assigned
// here, and every reply is computed from that state and the request.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.entity.TrackPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TrackService {
    static final int OK = 0, BAD_REQUEST = 20001, NOT_FOUND = 20002, NO_POINTS = 20003, TERMINAL_LIMIT = 20150;
    private static final double EARTH_RADIUS = 6371008.8;
    /** Terminals that one service may hold. */
    public static int terminalLimit = 100;

    /** service id → terminal name → terminal id. */
    private static final Map<Long, Map<String, Long>> terminals = new HashMap<>();
    /** terminal id → track id → points; track 0 holds the points gathered outside a track. */
    private static final Map<Long, Map<Long, List<TrackPoint>>> tracks = new HashMap<>();
    private static long lastId;

    private TrackService() {
    }

    public static synchronized QueryTerminalResponse queryTerminal(QueryTerminalRequest request) {
        if (request.serviceId <= 0) return new QueryTerminalResponse(BAD_REQUEST, "invalid service id", 0);
        Long tid = names(request.serviceId).get(request.terminal);
        return new QueryTerminalResponse(OK, "", tid == null ? 0 : tid);
    }

    public static synchronized AddTerminalResponse addTerminal(AddTerminalRequest request) {
        Map<String, Long> names = names(request.serviceId);
        if (request.serviceId <= 0 || names.containsKey(request.terminal)) {
            return new AddTerminalResponse(BAD_REQUEST, "invalid service id or terminal name taken", 0);
        }
        if (names.size() >= terminalLimit) {
            return new AddTerminalResponse(TERMINAL_LIMIT, "service " + request.serviceId + " holds " + terminalLimit + " terminals", 0);
        }
        long tid = ++lastId;
        names.put(request.terminal, tid);
        tracks.put(tid, new LinkedHashMap<>());
        tracks.get(tid).put(0L, new ArrayList<>());
        return new AddTerminalResponse(OK, "", tid);
    }

    public static synchronized AddTrackResponse addTrack(AddTrackRequest request) {
        if (!exists(request.serviceId, request.terminalId, 0)) return new AddTrackResponse(NOT_FOUND, "unknown terminal", 0);
        long trid = ++lastId;
        tracks.get(request.terminalId).put(trid, new ArrayList<>());
        return new AddTrackResponse(OK, "", trid);
    }

    /** Whether the terminal is in the service and trackId is 0 (no track) or one of its tracks. */
    public static synchronized boolean exists(long serviceId, long terminalId, long trackId) {
        return exists(serviceId, terminalId, trackId, 0);
    }

    /** Stores points a client gathered on a terminal and track. */
    public static synchronized void upload(long serviceId, long terminalId, long trackId, List<TrackPoint> points) {
        if (!exists(serviceId, terminalId, trackId)) return;
        long now = System.currentTimeMillis();
        for (TrackPoint point : points) {
            tracks.get(terminalId).get(trackId).add(new TrackPoint(point.getLocation(), point.getTime(), now));
        }
    }

    public static synchronized LatestPointResponse queryLatestPoint(LatestPointRequest request) {
        if (!exists(request.serviceId, request.terminalId, 0)) return new LatestPointResponse(NOT_FOUND, "unknown terminal", null);
        List<TrackPoint> points = select(request.terminalId, -1, Long.MIN_VALUE, Long.MAX_VALUE);
        if (points.isEmpty()) return new LatestPointResponse(NO_POINTS, "no points", null);
        return new LatestPointResponse(OK, "", new LatestPoint(points.get(points.size() - 1).getLocation()));
    }

    public static synchronized HistoryTrackResponse queryHistoryTrack(HistoryTrackRequest request) {
        if (!exists(request.serviceId, request.terminalId, 0)) return new HistoryTrackResponse(NOT_FOUND, "unknown terminal", null);
        List<TrackPoint> points = select(request.terminalId, -1, request.startTime, request.endTime);
        if (points.isEmpty()) return new HistoryTrackResponse(NO_POINTS, "no points in range", null);
        return new HistoryTrackResponse(OK, "", new HistoryTrack(points.size(), distance(points), points.get(0),
                points.get(points.size() - 1), page(points, request.desc != 0, request.page, request.pageSize)));
    }

    public static synchronized QueryTrackResponse queryTerminalTrack(QueryTrackRequest request) {
        if (!exists(request.serviceId, request.terminalId, request.trackId, -1)) {
            return new QueryTrackResponse(NOT_FOUND, "unknown terminal or track", null);
        }
        List<Track> found = new ArrayList<>();
        for (long trid : tracks.get(request.terminalId).keySet()) {
            if (trid == 0 || request.trackId != -1 && trid != request.trackId) continue;
            List<TrackPoint> points = select(request.terminalId, trid, request.startTime, request.endTime);
            if (points.isEmpty()) continue;
            found.add(new Track(trid, points.size(), distance(points), points.get(0), points.get(points.size() - 1),
                    page(points, false, request.page, request.pageSize)));
        }
        return new QueryTrackResponse(OK, "", found);
    }

    public static synchronized DistanceResponse queryDistance(DistanceRequest request) {
        if (!exists(request.serviceId, request.terminalId, request.trackId, -1)) {
            return new DistanceResponse(NOT_FOUND, "unknown terminal or track", 0);
        }
        return new DistanceResponse(OK, "", distance(select(request.terminalId, request.trackId, request.startTime, request.endTime)));
    }

    private static Map<String, Long> names(long serviceId) {
        Map<String, Long> names = terminals.get(serviceId);
        if (names == null) terminals.put(serviceId, names = new HashMap<>());
        return names;
    }

    /** Whether the terminal is in the service and trackId is `any` or one of the terminal's tracks (ids > 0). */
    private static boolean exists(long serviceId, long terminalId, long trackId, long any) {
        return names(serviceId).containsValue(terminalId)
                && (trackId == any || trackId > 0 && tracks.get(terminalId).containsKey(trackId));
    }

    /** Points of the track (of all tracks for -1) located in [start, end], oldest first. */
    private static List<TrackPoint> select(long terminalId, long trackId, long start, long end) {
        List<TrackPoint> points = new ArrayList<>();
        for (Map.Entry<Long, List<TrackPoint>> track : tracks.get(terminalId).entrySet()) {
            if (trackId != -1 && track.getKey() != trackId) continue;
            for (TrackPoint point : track.getValue()) {
                if (point.getLocatetime() >= start && point.getLocatetime() <= end) points.add(point);
            }
        }
        Collections.sort(points, (a, b) -> Long.compare(a.getLocatetime(), b.getLocatetime()));
        return points;
    }

    /** Great-circle (haversine) metres between consecutive points. */
    static double distance(List<TrackPoint> points) {
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            Point a = points.get(i - 1).getLocation();
            Point b = points.get(i).getLocation();
            double dLat = Math.toRadians(b.getLat() - a.getLat());
            double dLng = Math.toRadians(b.getLng() - a.getLng());
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(a.getLat())) * Math.cos(Math.toRadians(b.getLat())) * Math.pow(Math.sin(dLng / 2), 2);
            metres += 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
        }
        return metres;
    }

    /** Page `page` (from 1) of pageSize points, newest first when desc. */
    private static List<Point> page(List<TrackPoint> points, boolean desc, int page, int pageSize) {
        List<TrackPoint> ordered = new ArrayList<>(points);
        if (desc) Collections.reverse(ordered);
        int from = Math.max(0, Math.min((page - 1) * pageSize, ordered.size()));
        int to = Math.max(from, Math.min(from + pageSize, ordered.size()));
        List<Point> result = new ArrayList<>();
        for (TrackPoint point : ordered.subList(from, to)) result.add(point.getLocation());
        return result;
    }
}
