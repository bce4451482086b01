/*
 * Forwards init with its retry count and JSON to the InitCallback returned by the subclass.
 */
package com.chuanglan.alivedetected.interfaces.proxy;

import com.chuanglan.alivedetected.interfaces.InitCallback;

import org.json.JSONObject;

/**
 * 抽象init代理
 *
 * **/
public abstract class AbstractInitProxy {
    public void init(int retryCount, JSONObject object) {
        getInitService().init(retryCount, object);
    }

    protected abstract InitCallback getInitService();
}
