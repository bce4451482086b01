// Small working replacement of the track SDK (com.amap.api.track): adds a track to a terminal.
package com.amap.api.track.query.model;

public class AddTrackRequest {
    final long serviceId;
    final long terminalId;

    public AddTrackRequest(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }
}
