package com.chuanglan.alivedetected.interfaces;

/**
 * 摄像头图片监听
 */
public interface FrameListener {
    /**
     * 帧数据回调
     *
     * @param nv21 帧数据
     */
    void onFrame(byte[] nv21);

    /**
     * 人脸就绪回调
     */
    void onFaceReady();
}
