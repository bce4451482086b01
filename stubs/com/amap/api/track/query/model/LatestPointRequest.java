// Small working replacement of the track SDK (com.amap.api.track): asks for a terminal's newest
// point.
package com.amap.api.track.query.model;

public class LatestPointRequest {
    final long serviceId;
    final long terminalId;

    public LatestPointRequest(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }
}
