package com.chuanglan.alivedetected.interfaces;

/**
 * Here code is an int, while IAliveDetectedListener.onError passes it as a String.
 */
public interface ErrorListener {

    /**
     * 检测页面错误回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onError(int code, String msg);

    /**
     * 检测失败回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFailed(int code, String msg);
}
