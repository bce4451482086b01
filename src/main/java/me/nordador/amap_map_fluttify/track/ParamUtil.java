/*
 * Flattens track SDK result objects into nested maps and lists of plain values that can be sent
 * back over a Flutter method channel. Point maps are the leaf, track-point maps wrap one point,
 * and track and history-track maps combine two track points with a list of point maps.
 */
package me.nordador.amap_map_fluttify.track;

import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.entity.TrackPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamUtil {
    /**
     * Each key mirrors one Point getter; values are passed through unchanged.
     */
    static Map<String, Object> pointToParamMap(Point point) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("accuracy", point.getAccuracy());
        paramMap.put("direction", point.getDirection());
        paramMap.put("height", point.getHeight());
        paramMap.put("lat", point.getLat());
        paramMap.put("lng", point.getLng());
        paramMap.put("time", point.getTime());
        paramMap.put("speed", point.getSpeed());
        paramMap.put("props", point.getProps());
        return paramMap;
    }

    /**
     * The location is nested as a point map; the value of getLocatetime goes out under the key
     * locateTime.
     */
    static Map<String, Object> trackPointToParamMap(TrackPoint trackPoint) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("location", pointToParamMap(trackPoint.getLocation()));
        paramMap.put("locateTime", trackPoint.getLocatetime());
        paramMap.put("time", trackPoint.getTime());
        paramMap.put("createTime", trackPoint.getCreatetime());
        return paramMap;
    }

    /**
     * Carries count, distance, start and end points and the full point list; an empty point list
     * yields an empty points list.
     */
    static Map<String, Object> historyTrackToParamMap(HistoryTrack historyTrack) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("count", historyTrack.getCount());
        paramMap.put("distance", historyTrack.getDistance());
        paramMap.put("endPoint", trackPointToParamMap(historyTrack.getEndPoint()));
        paramMap.put("startPoint", trackPointToParamMap(historyTrack.getStartPoint()));
        List<Map<String, Object>> pointsParams = new ArrayList<>();
        for (Point point : historyTrack.getPoints()) {
            pointsParams.add(pointToParamMap(point));
        }
        paramMap.put("points", pointsParams);
        return paramMap;
    }

    /**
     * Same shape as the history map plus time and trackId, the latter taken from getTrid.
     */
    static Map<String, Object> trackToParamMap(Track track) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("count", track.getCount());
        paramMap.put("distance", track.getDistance());
        paramMap.put("endPoint", trackPointToParamMap(track.getEndPoint()));
        paramMap.put("startPoint", trackPointToParamMap(track.getStartPoint()));
        paramMap.put("time", track.getTime());
        paramMap.put("trackId", track.getTrid());
        List<Map<String, Object>> pointsParams = new ArrayList<>();
        for (Point point : track.getPoints()) {
            pointsParams.add(pointToParamMap(point));
        }
        paramMap.put("points", pointsParams);

        return paramMap;
    }

    /**
     * Wraps the list under a single key, tracks, so the caller gets a map rather than a bare list;
     * for example two tracks give {tracks: [map, map]}.
     */
    static Map<String, Object> trackListToParamMap(List<Track> tracks) {
        Map<String, Object> paramMap = new HashMap<>();
        List<Map<String, Object>> trackParams = new ArrayList<>();
        for (Track track : tracks) {
            trackParams.add(trackToParamMap(track));
        }
        paramMap.put("tracks", trackParams);

        return paramMap;
    }
}
