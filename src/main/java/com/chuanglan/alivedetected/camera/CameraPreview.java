/*
 * Runs one shared android.hardware.Camera preview and hands sampled frames to a single
 * FrameListener. Callers call bindActivity, then startPreview with a surface holder. The preview
 * callback feeds onFrame, which drops frames by sampling and by size. As an ActivityTracker it
 * releases the camera when the bound activity stops. When that activity is destroyed, it clears
 * the listener and activity, stops the timeout timer, releases the online detector and unregisters
 * itself.
 */
package com.chuanglan.alivedetected.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.chuanglan.alivedetected.api.OnlineAliveDetectApi;
import com.chuanglan.alivedetected.api.TimeoutDetectApi;
import com.chuanglan.alivedetected.constants.DebugFlags;
import com.chuanglan.alivedetected.interfaces.ICameraConfig;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.chuanglan.sdk.lifecycle.ActivityTracker;
import com.chuanglan.sdk.lifecycle.LifecycleTracker;
import com.chuanglan.sdk.tools.LogTool;

import java.io.IOException;

public class CameraPreview extends ActivityTracker {

    /**
     * 采集帧率，默认会每隔8帧截取一次图片
     */
    private int frameCounter = 0;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CameraPreview instance;
    private Camera camera;
    private int cameraId;

    private Activity activity;

    private CameraPreview() {

    }


    /**
     * Stays null until ICameraConfig returns a size; while it is null, onFrame drops every frame.
     */
    private Camera.Size previewSize;


    /**
     * Without a registered ICameraConfig, no parameters are applied here and only an error is
     * logged.
     */
    private void configureCamera(Camera c) {
        ICameraConfig iCameraConfig = DetectorConfigManager.getInstance().getConfig().getICameraConfig();
        if (iCameraConfig != null) {
            previewSize = iCameraConfig.setCameraParameters(c);
        }else{
            LogTool.e("Camera1Api","iCameraConfig is null, please call setICameraConfig() method!");
        }
    }

    /**
     * 接收已采集的帧数据
     *
     * @param data 帧数据
     */
    private void onFrame(byte[] data) {
        if(data==null || previewSize==null){
            return;
        }
        // Sampling applies only when debug is off: counts 0, 8 and 16 pass, while 1 to 7 return.
        // In debug, every frame goes on to the size check.
        if (!DebugFlags.enabled.get()) {
            // 每间隔8帧取一次图
            if ((frameCounter++) % 8 != 0) {
                return;
            }
        }

        // 丢弃大小与预览尺寸不符的帧数据
        if (data.length != previewSize.width * previewSize.height * 1.5) {
            // Example: a 640x480 preview expects 640*480*1.5 = 460800 bytes, the size of a YUV
            // 4:2:0 frame.
            return;
        }
        if (this.frameListener != null) {
            frameListener.onFrame(data);
        }
    }

    private void onPreviewFrame(byte[] data, Camera c) {
        onFrame(data);
    }

    /**
     * Held in a field so that reconnectCamera can re-attach the same callback that startPreview
     * installed.
     */
    private Camera.PreviewCallback previewCallback = (data, c) -> onPreviewFrame(data, c);

    public interface FrameListener {
        void onFrame(byte[] frameData);
    }

    private FrameListener frameListener;


    public static CameraPreview getInstance() {
        if (instance == null) {
            synchronized (CameraPreview.class) {
                if (instance == null) {
                    instance = new CameraPreview();
                }
            }
        }
        return instance;
    }

    public void release() {
        frameCounter = 0;
        // The callback is cleared before stopping, so no frame reaches a released camera. camera
        // is set to null only if every step succeeds.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        LogTool.d("Camera1Api","相机预览关闭了");
    }

    /**
     * Releases a camera left open by an earlier binding; startPreview must follow.
     */
    public void bindActivity(Activity activity) {
        if (camera != null) {
            release();
        }
        this.activity=activity;
        //默认使用前置摄像头
        cameraId = 1;
       LifecycleTracker.addActivityTracker(this);
    }


    /**
     * Needs bindActivity first for activity and cameraId. Failures are printed and swallowed; if
     * one happens after Camera.open, camera stays set and release is still needed.
     */
    public void startPreview(SurfaceHolder surfaceHolder) {
        try {
            camera = Camera.open(cameraId);
            BitmapConverter.setCameraDisplayOrientation(activity,cameraId,camera);
            configureCamera(camera);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            LogTool.d("Camera1Api","相机预览打开了");

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public Camera getCamera() {
        return camera;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public void reconnectCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(previewCallback);
                camera.reconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts a preview halted by pausePreview. After release, camera is null and only
     * startPreview reopens it.
     */
    public void resumePreview() {
        try {
            if (camera != null) {
                camera.startPreview();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 暂停预览
     */
    public void pausePreview() {
        try {
            if (camera != null) {
                camera.stopPreview();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onActivityResumed(Activity activity) {

    }

    @Override
    protected void onActivityStopped(Activity activity) {
        // Stopping the bound activity releases the camera fully; onActivityResumed does not reopen
        // it.
        if (this.activity != null && this.activity == activity) {
            this.release();
        }

    }

    @Override
    protected void onActivityDestroyed(Activity currentActivity) {
        if(activity!=null && activity==currentActivity){
            this.frameListener = null;
            this.activity = null;
            TimeoutDetectApi.getInstance().stopTimer();
            OnlineAliveDetectApi.getInstance().release();
            LifecycleTracker.removeActivityTracker(this);
        }
    }
}
