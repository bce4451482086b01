// Small working replacement of the track SDK (com.amap.api.track): asks for a terminal's tracks in
// a time range (ms), one track or, with trackId -1, all of them; each track gives one page (from 1)
// of pageSize points. The correction options are taken as given and not applied.
package com.amap.api.track.query.model;

public class QueryTrackRequest {
    final long serviceId;
    final long terminalId;
    final long trackId;
    final long startTime;
    final long endTime;
    final int page;
    final int pageSize;

    public QueryTrackRequest(long serviceId, long terminalId, long trackId, long startTime, long endTime,
                             int correction1, int correction2, int correction3, int correction4, int correction5,
                             int correction6, int correction7, int page, int pageSize) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.trackId = trackId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.page = page;
        this.pageSize = pageSize;
    }
}
