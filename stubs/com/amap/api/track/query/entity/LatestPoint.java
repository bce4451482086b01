// Small working replacement of the track SDK (com.amap.api.track): the newest stored point of a
// terminal.
package com.amap.api.track.query.entity;

public class LatestPoint {
    private final Point point;

    public LatestPoint(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
