// Small working replacement of the track SDK (com.amap.api.track): adds a terminal with a name to a
// service.
package com.amap.api.track.query.model;

public class AddTerminalRequest {
    final String terminal;
    final long serviceId;

    public AddTerminalRequest(String terminal, long serviceId) {
        this.terminal = terminal;
        this.serviceId = serviceId;
    }
}
