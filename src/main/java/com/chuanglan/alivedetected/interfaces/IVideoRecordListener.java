/*
 * AliveCheckActivity implements onComplete and answers uploadListener once Flutter's upload
 * matches videoPath.
 */
package com.chuanglan.alivedetected.interfaces;

/**
 * Lets the host upload the recorded video itself and hand the outcome to uploadListener.
 */
public interface IVideoRecordListener {
    void onComplete(String videoPath, IVideoUploadListener uploadListener);
}
