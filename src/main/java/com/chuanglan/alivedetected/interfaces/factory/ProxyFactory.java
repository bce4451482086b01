/*
 * Hands out the four proxy implementations, each typed as its abstract base so callers depend only
 * on the abstract proxy. Every call builds a new instance; the implementations hold no fields, and
 * each looks up its service singleton when used.
 */
package com.chuanglan.alivedetected.interfaces.factory;

import com.chuanglan.alivedetected.interfaces.impl.DetectProxyImpl;
import com.chuanglan.alivedetected.interfaces.impl.InitProxyImpl;
import com.chuanglan.alivedetected.interfaces.impl.StartProxyImpl;
import com.chuanglan.alivedetected.interfaces.impl.TokenProxyImpl;
import com.chuanglan.alivedetected.interfaces.proxy.AbstractDetectProxy;
import com.chuanglan.alivedetected.interfaces.proxy.AbstractInitProxy;
import com.chuanglan.alivedetected.interfaces.proxy.AbstractStartProxy;
import com.chuanglan.alivedetected.interfaces.proxy.AbstractTokenProxy;

/**
 * 代理工厂
 *
 * **/
public class ProxyFactory {
    /**
     * AliveDetectorInitManager.init calls this on each init.
     */
    public static AbstractInitProxy createInitProxy() {
        return new InitProxyImpl();
    }

    public static AbstractDetectProxy createDetectProxy() {
        return new DetectProxyImpl();
    }

    public static AbstractTokenProxy createTokenProxy() {
        return new TokenProxyImpl();
    }

    public static AbstractStartProxy createStartProxy() {
        return new StartProxyImpl();
    }
}
