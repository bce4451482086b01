// Small working replacement of the track SDK (com.amap.api.track): asks for a terminal's points in
// a time range (ms), newest first when desc is not 0, one page (from 1) of pageSize points. The
// correction options and the property filter are taken as given and not applied.
package com.amap.api.track.query.model;

public class HistoryTrackRequest {
    final long serviceId;
    final long terminalId;
    final long startTime;
    final long endTime;
    final int desc;
    final int page;
    final int pageSize;

    public HistoryTrackRequest(long serviceId, long terminalId, long startTime, long endTime, int correction1,
                               int correction2, int correction3, int desc, int page, int pageSize, String propsFilter) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.desc = desc;
        this.page = page;
        this.pageSize = pageSize;
    }
}
