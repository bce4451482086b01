// Stand-in for the liveness UI SDK's result listener.
package com.jingmeng.sdk.android.alive.ui.api;

public interface AliveDetectedResultListener {
    void success(double score);

    void fail(String reason);

    void cancel(String reason);
}
