/*
 * Static atomic flags that the steps of a check read and set from several threads. There is a
 * single set, so only one check at a time keeps them consistent, and reset() must run before each
 * new check.
 */
package com.chuanglan.alivedetected.constants;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State of the running online liveness check, shared by its steps and cleared by reset() on start.
 */
public class DetectState {
    /** Set once a preview frame passed the face check; no further face uploads start while set. */
    public static final AtomicBoolean picDetectSuccess = new AtomicBoolean(false);
    /** A face image upload is running. */
    public static final AtomicBoolean picDetecting = new AtomicBoolean(false);
    /** Frames are being recorded into the video. */
    public static final AtomicBoolean videoRecording = new AtomicBoolean(false);
    /** The action step (recording, then upload) has started. */
    public static final AtomicBoolean isDetecting = new AtomicBoolean(false);
    public static final AtomicBoolean isRecording = new AtomicBoolean(false);
    /** A request is under way, which holds off the timeout. */
    public static final AtomicBoolean isRequesting = new AtomicBoolean(false);
    /** Index of the action being shown. */
    public static final AtomicInteger actionCounter = new AtomicInteger(0);

    /**
     * Without a reset, a run would inherit the last run's flags: picDetectSuccess left true would
     * stop face uploads before the first frame.
     */
    public static void reset() {
        picDetectSuccess.set(false);
        picDetecting.set(false);
        videoRecording.set(false);
        isDetecting.set(false);
        isRecording.set(false);
        isRequesting.set(false);
        // Setting actionCounter back to 0 starts the actions from the first one.
        actionCounter.set(0);
    }
}
