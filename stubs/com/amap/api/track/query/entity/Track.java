// Small working replacement of the track SDK (com.amap.api.track): the points of one track in a
// time range, with the track id and its duration (ms from the first to the last point).
package com.amap.api.track.query.entity;

import java.util.List;

public class Track extends HistoryTrack {
    private final long trid;

    public Track(long trid, int count, double distance, TrackPoint startPoint, TrackPoint endPoint, List<Point> points) {
        super(count, distance, startPoint, endPoint, points);
        this.trid = trid;
    }

    public long getTrid() {
        return trid;
    }

    public long getTime() {
        return getEndPoint().getLocatetime() - getStartPoint().getLocatetime();
    }
}
