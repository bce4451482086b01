// Small working replacement of the track SDK (com.amap.api.track): the terminal's tracks with
// points in the range.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.Track;

import java.util.List;

public class QueryTrackResponse extends BaseResponse {
    private final List<Track> tracks;

    QueryTrackResponse(int errorCode, String errorMsg, List<Track> tracks) {
        super(errorCode, errorMsg);
        this.tracks = tracks;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
