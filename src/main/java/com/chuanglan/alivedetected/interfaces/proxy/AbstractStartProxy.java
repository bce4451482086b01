/*
 * Starts live detection by passing the configuration and listener straight to the
 * IAliveDetectStarter the subclass supplies, looked up on every call.
 */
package com.chuanglan.alivedetected.interfaces.proxy;

import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectStarter;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;

/**
 * 抽象启动检测代理
 *
 * **/
public abstract class AbstractStartProxy {
    public void startDetect(SdkConfiguration options, IAliveDetectedListener listener) {
        getStartService().start(options, listener);
    }

    protected abstract IAliveDetectStarter getStartService();
}
