// Small working replacement of the liveness SDK base's init callback (BaseInitListener).
package com.chuanglan.sdk.listener;

public interface BaseInitListener {
    void failed(int code, String message);

    void successed(String response);
}
