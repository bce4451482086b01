/*
 * Drives the start-up chain for one user's tracking: it looks up the user's terminal under a
 * service, creates one when none exists, starts the track service for it, then starts point
 * gathering. Each SDK call passes this object as its listener, so each step is triggered from the
 * previous step's callback. The resolved terminal id is the state shared with the owner through
 * getTerminalId, and the optional result callback hears of a terminal-limit failure or of
 * gathering starting.
 */
package me.nordador.amap_map_fluttify.track;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

public class AMapTrackListener extends SimpleTrackListener implements OnTrackLifecycleListener {
    private String userId;
    private long serviceId;
    /**
     * Stays 0 until a terminal query or creation succeeds, so readers see 0 while the chain is
     * still running.
     */
    private long terminalId = 0;
    private AMapTrackClient aMapTrackClient;
    /**
     * Optional; when null, outcomes are only logged.
     */
    private OnInitTrackResultCallback onInitTrackResultCallback;

    public AMapTrackListener(String userId, long serviceId, AMapTrackClient aMapTrackClient) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.aMapTrackClient = aMapTrackClient;
    }

    /**
     * Kicks off the chain; set the result callback before this call so the chain's outcome can
     * reach it.
     */
    public void startQueryTerminal() {
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(serviceId, userId), this);
    }

    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse response) {
        Log.d("onQueryTerminalCallback status:" + response.isSuccess());
        if (response.isSuccess()) {
            // A tid of 0 or below means the user has no terminal yet; the add request takes the
            // user id first, the reverse of the query request.
            if (response.getTid() <= 0) {
                // 终端不存在，先创建终端
                aMapTrackClient.addTerminal(new AddTerminalRequest(userId, serviceId), this);
            } else {
                // 查询成功
                terminalId = response.getTid();
                // Starting the track with this listener leads on to onStartTrackCallback.
                aMapTrackClient.startTrack(new TrackParam(serviceId, terminalId), this);
            }
        } else {
            // 请求失败
            Log.e("请求失败:" + response.getErrorMsg());
        }
    }

    @Override
    public void onCreateTerminalCallback(AddTerminalResponse response) {
        Log.d("onCreateTerminalCallback status:" + response.isSuccess());
        if (response.isSuccess()) {
            terminalId = response.getTid();
            aMapTrackClient.startTrack(new TrackParam(serviceId, terminalId), this);
        } else {
            // 请求失败
            if (response.getErrorCode() == 20150) {
                // With code 20150 both this message and the general failure log below are written
                // and the callback is told; any other failure code is only logged.
                Log.e("当前service下终端数超过限制，请使用新的ServiceId!\n" + response.getErrorMsg());
                if (onInitTrackResultCallback != null) onInitTrackResultCallback.onServiceBeyondLimit();
            }
            Log.e("请求失败:" + response.getErrorMsg());
        }
    }

    @Override
    public void onBindServiceCallback(int status, String msg) {
        Log.d("onBindServiceCallback status:" + status + ", msg:" + msg);
    }

    @Override
    public void onStartGatherCallback(int status, String msg) {
        Log.d("onStartGatherCallback status:" + status + ", msg:" + msg + Thread.currentThread());

        // Only statuses 2010 and 2009 count as success; any other status is logged and the
        // callback is not told.
        if (status == 2010 || status == 2009) {
            // 定位采集开启成功
            if (onInitTrackResultCallback != null) onInitTrackResultCallback.onTrackStartSuccess();
            Log.d("----------🎉🎉🎉-------->定位采集开启成功!");
        } else {
            // 定位采集开启失败
            Log.e("----------❌❌❌-------->定位采集启动异常!");
        }
    }

    @Override
    public void onStartTrackCallback(int status, String msg) {
        Log.d("onStartTrackCallback status:" + status + ", msg:" + msg);
        // startGather reports back through onStartGatherCallback, the last step of the chain.
        if (status == 2005 || status == 2006 || status == 2007) {
            // 这三种状态都当做启动成功，开始采集
            aMapTrackClient.startGather(this);
        } else {
            // 轨迹上报服务开启失败
            Log.e("----------❌❌❌-------->轨迹上报服务服务启动异常!");
        }
    }

    @Override
    public void onStopGatherCallback(int status, String msg) {
        Log.d("onStopGatherCallback status:" + status + ", msg:" + msg);
    }

    @Override
    public void onStopTrackCallback(int status, String msg) {
        Log.d("onStopTrackCallback status:" + status + ", msg:" + msg);
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getTerminalId() {
        return terminalId;
    }

    public void setOnInitTrackResultCallback(OnInitTrackResultCallback onInitTrackResultCallback) {
        this.onInitTrackResultCallback = onInitTrackResultCallback;
    }

    public interface OnInitTrackResultCallback {
        void onServiceBeyondLimit();

        void onTrackStartSuccess();
    }
}
