// Small working replacement of the track SDK (com.amap.api.track): asks for the terminal of a
// service by name.
package com.amap.api.track.query.model;

public class QueryTerminalRequest {
    final long serviceId;
    final String terminal;

    public QueryTerminalRequest(long serviceId, String terminal) {
        this.serviceId = serviceId;
        this.terminal = terminal;
    }
}
