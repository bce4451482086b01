/*
 * Static relay from detection events to the IAliveDetectedListener currently held by
 * DetectorConfigManager. The listener is read on every call, so one registered later takes effect
 * at once, and each method does nothing beyond its side effects when none is set. Error, timeout
 * and start-detect events pause the camera preview first, and face-ready stops the timeout timer
 * first; those steps run even without a listener.
 */
package com.chuanglan.alivedetected.manager;

import com.chuanglan.alivedetected.api.TimeoutDetectApi;
import com.chuanglan.alivedetected.camera.CameraPreview;
import com.chuanglan.alivedetected.entity.OnlineAliveBean;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;

import java.util.List;

public class DetectorCallbackDispatcher {

    /**
     * Plain forwarding with no camera or timer step; the same holds for notifyActionChanged,
     * notifyStateTipChanged, notifyReceivedActions, notifyFaceStateChanged and notifyReady.
     */
    public static void notifyDetectComplete() {
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onDetectComplete();
        }
    }

    public static void notifyActionChanged(int actionType) {
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onActionChanged(actionType);
        }
    }

    public static void notifyStateTipChanged(String state) {
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onStateTipChanged(state);
        }
    }

    /**
     * Both code and message are passed as strings, unlike the int codes used by
     * DetectorConfigManager.
     */
    public static void notifyError(String code, String msg) {
        // Pausing comes before the callback, so the preview is already halted when the listener
        // reacts.
        CameraPreview.getInstance().pausePreview();
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onError(code, msg);
        }
    }

    public static void notifyReceivedActions(List<OnlineAliveBean> list) {
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onReceivedActions(list);
        }
    }

    public static void notifyFaceStateChanged(boolean hasFace) {
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onFaceStateChanged(hasFace);
        }
    }

    public static void notifyFaceReady() {
        // The timer is stopped before the listener runs, whether or not a listener is set.
        TimeoutDetectApi.getInstance().stopTimer();
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onFaceReady();
        }
    }

    /**
     * Pauses the preview, as notifyError does, before the listener's onOverTime.
     */
    public static void notifyOverTime() {
        CameraPreview.getInstance().pausePreview();
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onOverTime();
        }
    }

    public static void notifyReady() {
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onReady();
        }
    }

    /**
     * The preview is paused here too before onStartDetect runs.
     */
    public static void notifyStartDetect() {
        CameraPreview.getInstance().pausePreview();
        IAliveDetectedListener iAliveDetectedListener = DetectorConfigManager.getInstance().getAliveDetectedListener();
        if (iAliveDetectedListener != null) {
            iAliveDetectedListener.onStartDetect();
        }
    }
}
