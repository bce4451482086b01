// Small working replacement of the track SDK (com.amap.api.track): the terminal's newest point.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.LatestPoint;

public class LatestPointResponse extends BaseResponse {
    private final LatestPoint latestPoint;

    LatestPointResponse(int errorCode, String errorMsg, LatestPoint latestPoint) {
        super(errorCode, errorMsg);
        this.latestPoint = latestPoint;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
