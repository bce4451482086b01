/*
 * Process-wide holder for the SDK configuration and the listeners of a detection session. One-shot
 * results go through the detect listener: notifyFailed and notifySuccess deliver once and then
 * drop it, so later results reach nothing until a new listener is set. The configuration must be
 * set before createRequestParams, which turns it into DetectParams with ConfigConverter.
 */
package com.chuanglan.alivedetected.manager;

import com.chuanglan.alivedetected.entity.DetectParams;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.IVideoRecordListener;
import com.chuanglan.alivedetected.interfaces.converter.ConfigConverter;
import com.chuanglan.sdk.tools.LogTool;

public class DetectorConfigManager {
    private IVideoRecordListener videoRecordListener;
    private IDetectedListener detectListener;
    private IAliveDetectedListener aliveDetectedListener;
    private SdkConfiguration config;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DetectorConfigManager instance;

    private DetectorConfigManager() {
    }

    public static DetectorConfigManager getInstance() {
        if (instance == null) {
            synchronized (DetectorConfigManager.class) {
                if (instance == null) {
                    instance = new DetectorConfigManager();
                }
            }
        }
        return instance;
    }

    private void clearDetectListener() {
        if (detectListener != null) {
            detectListener = null;
        }
    }

    public SdkConfiguration getConfig() {
        return config;
    }

    /**
     * The listener is cleared even when none was set; a second call finds no listener and does
     * nothing.
     */
    public void notifyFailed(int code, String msg) {
        if (detectListener != null) {
            detectListener.onFailed(code, msg);
        }
        clearDetectListener();
    }

    public void setConfig(SdkConfiguration config) {
        this.config = config;
    }


    /**
     * Replaces any earlier listener; DetectorCallbackDispatcher reads it at each event.
     */
    public void setAliveDetectedListener(IAliveDetectedListener listener) {
        aliveDetectedListener = listener;
    }

    public void setDetectListener(IDetectedListener listener) {
        // A null listener is logged but still stored, replacing any earlier one.
        if (listener == null) {
            LogTool.e("UserConfigManager", "iDetectedListener is null, please set IDetectedListener when call " + "AliveDetectorApi.getInstance().start() method!");
        }
        detectListener = listener;
    }

    public void setVideoRecordListener(IVideoRecordListener listener) {
        this.videoRecordListener = listener;
    }

    public void notifySuccess(String msg) {
        notifySuccessAndClear(msg, true);
    }

    /**
     * Pass clear as false to keep the listener for further success messages. notifySuccess always
     * clears it.
     */
    public void notifySuccessAndClear(String msg, boolean clear) {
        if (detectListener != null) {
            detectListener.onSuccess(msg);
        }
        if (clear) {
            clearDetectListener();
        }
    }

    public IAliveDetectedListener getAliveDetectedListener() {
        return aliveDetectedListener;
    }

    /**
     * Builds a new DetectParams on every call from the current config; setConfig must have run
     * first, since convert calls getters on the stored config.
     */
    public DetectParams createRequestParams() {
        return new ConfigConverter().convert(config);
    }

    public IVideoRecordListener getVideoRecordListener() {
        return videoRecordListener;
    }
}
