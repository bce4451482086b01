// Small working replacement of the track SDK (com.amap.api.track): one position of a terminal,
// taken from an android.location.Location.
package com.amap.api.track.query.entity;

import android.location.Location;

public class Point {
    private final double lat;
    private final double lng;
    private final float accuracy;
    private final float direction;
    private final double height;
    private final float speed;
    private final long time;
    /** Custom properties; positions gathered from the device carry none. */
    private final String props = "";

    public Point(Location location) {
        lat = location.getLatitude();
        lng = location.getLongitude();
        accuracy = location.getAccuracy();
        direction = location.getBearing();
        height = location.getAltitude();
        speed = location.getSpeed();
        time = location.getTime();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getDirection() {
        return direction;
    }

    public double getHeight() {
        return height;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public String getProps() {
        return props;
    }
}
