// Small working replacement of the track SDK (com.amap.api.track): listener of the track service
// and gathering outcomes, with the statuses that AMapTrackClient defines.
package com.amap.api.track;

public interface OnTrackLifecycleListener {
    void onBindServiceCallback(int status, String msg);

    void onStartTrackCallback(int status, String msg);

    void onStartGatherCallback(int status, String msg);

    void onStopGatherCallback(int status, String msg);

    void onStopTrackCallback(int status, String msg);
}
