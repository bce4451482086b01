// Small working replacement of the track SDK (com.amap.api.track): a stored point with its times
// (located: the fix time; time: when the client gathered it; created: when the service stored it).
package com.amap.api.track.query.entity;

public class TrackPoint {
    private final Point location;
    private final long time;
    private final long createtime;

    public TrackPoint(Point location, long time, long createtime) {
        this.location = location;
        this.time = time;
        this.createtime = createtime;
    }

    public Point getLocation() {
        return location;
    }

    public long getLocatetime() {
        return location.getTime();
    }

    public long getTime() {
        return time;
    }

    public long getCreatetime() {
        return createtime;
    }
}
