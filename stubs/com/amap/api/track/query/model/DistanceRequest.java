// Small working replacement of the track SDK (com.amap.api.track): asks for the distance travelled
// by a terminal in a time range (ms), on one track or, with trackId -1, on all of them.
package com.amap.api.track.query.model;

public class DistanceRequest {
    final long serviceId;
    final long terminalId;
    final long startTime;
    final long endTime;
    final long trackId;

    public DistanceRequest(long serviceId, long terminalId, long startTime, long endTime, long trackId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trackId = trackId;
    }
}
