/*
 * Serves Flutter calls for the AMap track SDK: it answers requests on one method channel and
 * pushes tracking start-up outcomes on an event channel. initTrack must come first, since it
 * builds the AMapTrackListener that holds the service id and the resolved terminal id; every other
 * request reads these through serviceId() and terminalId(), which give 0 before that. Query and
 * create requests answer the Flutter result later from an SDK callback, turning the response into
 * maps with ParamUtil, while start, stop and setter requests answer 0 at once. The setters create
 * the SDK client on demand so they can run before initTrack.
 */
package me.nordador.amap_map_fluttify.track;

import android.content.Context;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTrackRequest;
import com.amap.api.track.query.model.QueryTrackResponse;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackManager implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    private final MethodChannel channel;
    private EventChannel eventChannel;
    private Context context;
    private BinaryMessenger messenger;

    private AMapTrackClient aMapTrackClient;
    private AMapTrackListener aMapTrackListener;
    /**
     * Set by onListen; the init callbacks push the start success or the terminal-limit error
     * through it.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Each track id returned by a successful createTrack is appended here; ids are not checked for
     * duplicates.
     */
    private ArrayList<Long> trackIds = new ArrayList<>();

    public TrackManager(BinaryMessenger messenger, Context context) {
        this.messenger = messenger;
        this.context = context;
        // The Dart side has to use these exact channel names, including the event channel name as
        // it stands.
        this.channel = new MethodChannel(messenger, "me.nordador/amap_track");
        this.channel.setMethodCallHandler(this);

        this.eventChannel = new EventChannel(messenger, "me.nordador/amap_track_even");
        this.eventChannel.setStreamHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            // For calls that read no arguments, such as getTerminalId, the map may be null;
            // arguments that are not a map make this cast throw, which the catch below answers as
            // error -1.
            Map<String, Object> argumentMap = (Map<String, Object>) call.arguments;
            switch (call.method) {
                case "initTrack":
                    // Ids and times are read through toString so a number arriving as either
                    // Integer or Long parses; for example a serviceId of 12345 becomes the long
                    // 12345. The plain (int) casts used for page, pageSize and similar fields
                    // instead need the value to arrive as an Integer.
                    initTrackClient(Long.valueOf(argumentMap.get("serviceId").toString()),
                            ((String) argumentMap.get("userId")),
                            result);
                    break;
                case "createTrack": {
                    // A missing tid stays 0, which createTrack swaps for the current terminal id.
                    long tid = 0L;
                    if (argumentMap.containsKey("tid")) {
                        tid = Long.valueOf(argumentMap.get("tid").toString());
                    }
                    createTrack(result, tid);
                }
                break;
                case "startTrack":
                    startTrack(Long.valueOf(argumentMap.get("trackId").toString()),
                            Long.valueOf(argumentMap.get("tid").toString()));

                    // Answered before the SDK reports back; whether the track started shows only
                    // in the listener's callbacks.
                    result.success(0);
                    break;
                case "stopTrack":
                    stopTrack(Long.valueOf(argumentMap.get("trackId").toString()));

                    result.success(0);
                    break;
                case "getTerminalId":
                    // 0 until initTrack has run and the terminal lookup or creation has finished.
                    result.success(terminalId());
                    break;
                case "queryTerminalDrivingTrack":
                    queryTerminalDrivingTrack(Long.valueOf(argumentMap.get("startTime").toString()),
                            Long.valueOf(argumentMap.get("endTime").toString()),
                            Long.valueOf(argumentMap.get("trackId").toString()),
                            (int) argumentMap.get("page"),
                            (int) argumentMap.get("pageSize"),
                            result);
                    break;
                case "queryHistoryTrack": {
                    // Defaults to the current terminal; a tid argument overrides it.
                    long tid = terminalId();
                    if (argumentMap.containsKey("tid")) {
                        tid = Long.valueOf(argumentMap.get("tid").toString());
                    }
                    queryHistoryTrack(Long.valueOf(argumentMap.get("startTime").toString()),
                            Long.valueOf(argumentMap.get("endTime").toString()),
                            (int) argumentMap.get("desc"),
                            (int) argumentMap.get("page"),
                            (int) argumentMap.get("pageSize"),
                            tid,

                            result);
                }
                break;
                case "queryDistance":
                    queryDistance(Long.valueOf(argumentMap.get("startTime").toString()),
                            Long.valueOf(argumentMap.get("endTime").toString()),
                            Long.valueOf(argumentMap.get("trackId").toString()),
                            result);
                    break;
                case "queryLatestPoint":
                    queryLatestPoint(result);
                    break;
                case "setCacheSize":
                    setCacheSize((int) argumentMap.get("cacheSize"));

                    result.success(0);
                    break;
                case "setInterval":
                    setInterval((int) argumentMap.get("collectDuration"),
                            (int) argumentMap.get("reportDuration"));

                    result.success(0);
                    break;
                case "setLocationMode":
                    setLocationMode((int) argumentMap.get("mode"));

                    result.success(0);
                    break;
                default:
                    result.notImplemented();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A call that fails here, e.g. a query before initTrack, is still answered.
            result.error("-1", e.toString(), null);
        }
    }

    private void stopTrack(long trackId) {
        if (aMapTrackClient != null) {
            // Gathering is stopped before the track service, using the same listener that started
            // gathering.
            aMapTrackClient.stopGather(aMapTrackListener);

            // Built from the current service and terminal, plus the given trackId.
            TrackParam trackParam = new TrackParam(serviceId(), terminalId());
            trackParam.setTrackId(trackId);
            aMapTrackClient.stopTrack(trackParam, null);
        }
    }

    private void queryTerminalDrivingTrack(Long startTime, Long endTime, long trackId, int page, int pageSize, final MethodChannel.Result result) {
        // trackId <= 0 时按 -1 查询
        if (trackId <= 0) {
            trackId = -1;
        }
        // The caller's page and pageSize are the last two arguments; the other values are fixed
        // for every call.
        QueryTrackRequest request = new QueryTrackRequest(serviceId(), terminalId(), trackId, startTime, endTime,
                1, 1, 100, 0, 1, 5000, 1, page, pageSize);

        // The anonymous listener overrides only the track-query callback and answers the Flutter
        // result once, success or error, when it fires.
        aMapTrackClient.queryTerminalTrack(request, new SimpleTrackListener() {
            @Override
            public void onQueryTrackCallback(QueryTrackResponse response) {
                if (response.isSuccess()) {
                    List<Track> tracks = response.getTracks();
                    result.success(ParamUtil.trackListToParamMap(tracks));
                } else {
                    // 请求失败
                    Log.e("onHistoryTrackCallback:" + response.getErrorMsg());
                    result.error("-1", response.getErrorMsg(), null);
                }
            }
        });
    }

    private void queryHistoryTrack(Long startTime, Long endTime, int desc, int page, int pageSize, long tid, final MethodChannel.Result result) {
        // Uses the tid passed in rather than reading terminalId() itself, so another terminal's
        // history can be queried; desc, page and pageSize come from the caller.
        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(serviceId(), tid, startTime, endTime,
                0, 0, 5000, desc, page, pageSize, "");
        aMapTrackClient.queryHistoryTrack(historyTrackRequest, new SimpleTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                if (response.isSuccess()) {
                    HistoryTrack historyTrack = response.getHistoryTrack();
                    result.success(ParamUtil.historyTrackToParamMap(historyTrack));
                } else {
                    // 请求失败
                    Log.e("onHistoryTrackCallback:" + response.getErrorMsg());
                    result.error("-1", response.getErrorMsg(), null);
                }
            }
        });
    }

    /**
     * 查询里程
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param trackId   轨迹ID，小于等于0时按 -1 查询
     * @param result    处理结果
     */
    private void queryDistance(long startTime, long endTime, long trackId, final MethodChannel.Result result) {
        // trackId <= 0 时按 -1 查询
        if (trackId <= 0) {
            trackId = -1;
        }
        // Uses the current service and terminal; before initTrack both are 0.
        DistanceRequest distanceRequest = new DistanceRequest(serviceId(), terminalId(), startTime, endTime, trackId);
        aMapTrackClient.queryDistance(distanceRequest, new SimpleTrackListener() {
            @Override
            public void onDistanceCallback(DistanceResponse response) {
                if (response.isSuccess()) {
                    // The distance is returned as the SDK gives it, with no conversion.
                    result.success(response.getDistance());
                } else {
                    // 请求失败
                    Log.e("onDistanceCallback:" + response.getErrorMsg());
                    result.error("-1", response.getErrorMsg(), null);
                }
            }
        });
    }

    /**
     * 查询最新位置点
     *
     * @param result 处理结果
     */
    private void queryLatestPoint(final MethodChannel.Result result) {
        aMapTrackClient.queryLatestPoint(new LatestPointRequest(serviceId(), terminalId()), new SimpleTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                if (response.isSuccess()) {
                    // 查询成功
                    final Point point = response.getLatestPoint().getPoint();
                    result.success(ParamUtil.pointToParamMap(point));
                } else {
                    // 请求失败
                    Log.e("onLatestPointCallback:" + response.getErrorMsg());
                    result.error("-1", response.getErrorMsg(), null);
                }
            }
        });
    }

    private void startTrack(long trackId, long tid) {
        // A tid of 0 or below falls back to the current terminal, whereas createTrack replaces
        // only 0.
        if (tid <= 0) {
            tid = terminalId();
        }
        Log.d("startTrack: terminalId = " + tid + ", trackId = " + trackId);
        TrackParam trackParam = new TrackParam(serviceId(), tid);
        trackParam.setTrackId(trackId);
        // Passing aMapTrackListener means a successful start status leads it to start gathering
        // and then send the "2" event.
        aMapTrackClient.startTrack(trackParam, aMapTrackListener);
    }

    private void createTrack(final MethodChannel.Result result, long tid) {
        // Logged before the tid fallback, so it shows the current terminal id, not necessarily the
        // one used.
        Log.d("onAddTrackCallback: " + "serviceId = " + serviceId() + ", terminalId = " + terminalId());
        if (tid == 0) {
            tid = terminalId();
        }
        aMapTrackClient.addTrack(new AddTrackRequest(serviceId(), tid), new SimpleTrackListener() {
            @Override
            public void onAddTrackCallback(AddTrackResponse response) {
                if (response.isSuccess()) {
                    long trid = response.getTrid();
                    Log.d("onAddTrackCallback: success, id = " + trid);
                    trackIds.add(trid);
                    // The new track id is the call's result, for use in later startTrack and
                    // stopTrack calls.
                    result.success(trid);
                } else {
                    // 请求失败
                    Log.e("onAddTrackCallback:" + response.getErrorMsg());
                    result.error("-1", response.getErrorMsg(), null);
                }
            }
        });
    }

    private void initTrackClient(long serviceId, String userId, MethodChannel.Result result) {
        // A client made earlier by a setter is reused, keeping its settings; if construction
        // failed, the client stays null and the query below throws, which onMethodCall answers as
        // error -1.
        if (aMapTrackClient == null) createAMapTrackClient();
        // Each initTrack replaces the listener, so terminalId() reads 0 again until the new lookup
        // finishes.
        aMapTrackListener = new AMapTrackListener(userId, serviceId, aMapTrackClient);
        aMapTrackListener.setOnInitTrackResultCallback(new AMapTrackListener.OnInitTrackResultCallback() {
            @Override
            public void onServiceBeyondLimit() {
                // Reaches Flutter as an error event with code 20150 on the event stream.
                eventSink.error("20150", "当前service下终端数超过限制，请使用新的ServiceId!", null);
            }

            @Override
            public void onTrackStartSuccess() {
                // The string 2 is the only success event sent.
                eventSink.success("2");
            }
        });
        aMapTrackListener.startQueryTerminal();

        // Answered right after the lookup is sent, not when tracking has started; the outcome
        // arrives on the event channel.
        result.success(0);
    }

    private long serviceId() {
        // 0 when initTrack has not run or dispose has cleared the listener.
        if (aMapTrackListener == null) return 0L;
        return aMapTrackListener.getServiceId();
    }

    private long terminalId() {
        if (aMapTrackListener == null) return 0L;
        return aMapTrackListener.getTerminalId();
    }

    /**
     * 设置定位模式
     *
     * @param mode 定位模式
     */
    private void setLocationMode(int mode) {
        // Creates the client on demand so the mode can be set before initTrack; setCacheSize and
        // setInterval do the same.
        if (aMapTrackClient == null) createAMapTrackClient();
        aMapTrackClient.setLocationMode(mode);
    }

    /**
     * 缓存长度设置
     *
     * @param cacheSize 指定缓存大小值
     */
    private void setCacheSize(int cacheSize) {
        if (aMapTrackClient == null) createAMapTrackClient();
        aMapTrackClient.setCacheSize(cacheSize);
    }

    /**
     * 设置定位和点上传频率
     *
     * @param collectDuration 定位频率
     * @param reportDuration  点上传频率
     */
    private void setInterval(int collectDuration, int reportDuration) {
        if (aMapTrackClient == null) createAMapTrackClient();
        aMapTrackClient.setInterval(collectDuration, reportDuration);
    }

    private void createAMapTrackClient() {
        try {
            // A construction exception is printed and swallowed, leaving the client null.
            this.aMapTrackClient = new AMapTrackClient(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispose() {
        // Acts only after initTrack: it stops gathering, clears the client's track listener and
        // drops the listener, so serviceId() and terminalId() return 0 afterwards; the client
        // itself is kept.
        if (aMapTrackListener != null) {
            aMapTrackClient.stopGather(aMapTrackListener);
            aMapTrackClient.setOnTrackListener(null);
            aMapTrackListener = null;
        }
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        // Keeps the sink for the init callbacks; onCancel leaves it in place.
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {

    }
}
