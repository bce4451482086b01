/*
 * The two outcomes of a request: the server's JSON on success, or a code and message on failure.
 */
package com.chuanglan.alivedetected.interfaces;

/**
 * Result of an ID card OCR or ID verify request.
 */
public interface IDetectedListener {
    /**
     * @param result the JSON the server returned
     */
    void onSuccess(String result);

    void onFailed(int code, String msg);
}
