/*
 * Binds the start proxy to the OnlineAliveDetectApi singleton, which receives the configuration
 * and listener passed to AbstractStartProxy.startDetect.
 */
package com.chuanglan.alivedetected.interfaces.impl;

import com.chuanglan.alivedetected.api.OnlineAliveDetectApi;
import com.chuanglan.alivedetected.interfaces.IAliveDetectStarter;
import com.chuanglan.alivedetected.interfaces.proxy.AbstractStartProxy;

public class StartProxyImpl extends AbstractStartProxy {
    @Override
    protected IAliveDetectStarter getStartService() {
        return OnlineAliveDetectApi.getInstance();
    }
}
