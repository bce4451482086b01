// Small working replacement of the liveness SDK base's request callback (NetListener).
package com.chuanglan.sdk.net;

public interface NetListener {
    /** The reply body of an HTTP 200. */
    void onSuccess(String body);

    /** The HTTP status of any other reply, or -1 when no reply came. */
    void onFailure(int code, String message);
}
