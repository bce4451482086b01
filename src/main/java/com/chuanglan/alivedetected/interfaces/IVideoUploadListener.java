/*
 * AliveCheckActivity calls onSuccess with the server path taken from the matching upload result.
 */
package com.chuanglan.alivedetected.interfaces;

/**
 * Outcome of a video upload done by the host.
 */
public interface IVideoUploadListener {
    /**
     * @param videoPath where the uploaded video now is
     */
    void onSuccess(String videoPath);

    void onFailed(int code, String message);
}
