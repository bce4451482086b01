package com.chuanglan.alivedetected.interfaces;

/**
 * Unlike IDetector, env_bytes arrives here as a String, not bytes.
 */
public interface IStringDetector {
    /**
     * 活体检测
     */
    void detect(String s, String originId, String env_bytes, IDetectedListener listener);
}
