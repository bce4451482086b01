/*
 * Requests a token by forwarding the auth token, name and id number to the IStringDetector
 * supplied by the subclass.
 */
package com.chuanglan.alivedetected.interfaces.proxy;

import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.IStringDetector;

/**
 * 抽象token代理
 *
 * **/
public abstract class AbstractTokenProxy {
    public void requestToken(String authToken, String name, String idNum, IDetectedListener listener) {
        getTokenService().detect(authToken, name, idNum, listener);
    }

    protected abstract IStringDetector getTokenService();
}
