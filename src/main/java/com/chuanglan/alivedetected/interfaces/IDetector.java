package com.chuanglan.alivedetected.interfaces;

/**
 * 活体检测能力
 */
public interface IDetector {
    /**
     * 活体检测
     *
     * @param originId   原始图片Id
     * @param env_bytes  环境图片
     * @param face_bytes 人脸区域截图
     * @param listener   检测结果回调
     */
    void detect(String originId, byte[] env_bytes, byte[] face_bytes, IDetectedListener listener);

    /**
     * 活体检测
     *
     * @param originId  原始图片Id
     * @param token     token
     * @param env_bytes 环境图片
     * @param listener  检测结果回调
     */
    void detect(String originId, String token, byte[] env_bytes, IDetectedListener listener);
}
