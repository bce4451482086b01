package com.chuanglan.alivedetected.interfaces;

import android.hardware.Camera;

/**
 * Lets the host set the camera parameters once the camera is open.
 */
public interface ICameraConfig {
    /**
     * @return the preview size that was set
     */
    Camera.Size setCameraParameters(Camera camera);
}
