/*
 * Forwards image detection calls to the IDetector chosen by the subclass, fetching it anew on each
 * call; the single-image form passes a side value, the two-image form a front and a back image.
 */
package com.chuanglan.alivedetected.interfaces.proxy;

import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.IDetector;

/**
 * 抽象检测代理
 *
 * **/
public abstract class AbstractDetectProxy {
    public void detect(String token, String side, byte[] image, IDetectedListener listener) {
        getDetectService().detect(token, side, image, listener);
    }

    /**
     * Same delegation as detect, for the two-image form keyed by token.
     */
    public void detectWithBytes(String token, byte[] frontImage, byte[] backImage, IDetectedListener listener) {
        getDetectService().detect(token, frontImage, backImage, listener);
    }

    protected abstract IDetector getDetectService();
}
