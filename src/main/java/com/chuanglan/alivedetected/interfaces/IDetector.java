package com.chuanglan.alivedetected.interfaces;

/**
 * 活体检测能力
 */
public interface IDetector {
    /**
     * 活体检测
     *
     * @param token      令牌
     * @param frontImage 正面图片
     * @param backImage  反面图片
     * @param listener   检测结果回调
     */
    void detect(String token, byte[] frontImage, byte[] backImage, IDetectedListener listener);

    /**
     * 活体检测
     *
     * @param token     令牌
     * @param side      身份证识别的面
     * @param image     图片
     * @param listener  检测结果回调
     */
    void detect(String token, String side, byte[] image, IDetectedListener listener);
}
