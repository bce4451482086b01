// Small working replacement of the track SDK (com.amap.api.track): the service, terminal and
// (optional, 0 = none) track that the track service runs for.
package com.amap.api.track;

public class TrackParam {
    private final long serviceId;
    private final long terminalId;
    private long trackId;

    public TrackParam(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    long getServiceId() {
        return serviceId;
    }

    long getTerminalId() {
        return terminalId;
    }

    long getTrackId() {
        return trackId;
    }
}
