package com.chuanglan.alivedetected.interfaces;

/**
 * Unlike IDetector, the data to check arrives here as Strings, not bytes.
 */
public interface IStringDetector {
    /**
     * 活体检测
     */
    void detect(String authToken, String name, String idNum, IDetectedListener listener);
}
