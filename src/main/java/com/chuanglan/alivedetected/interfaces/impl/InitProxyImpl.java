/*
 * Binds the init proxy to the InitModel singleton, so AbstractInitProxy.init forwards its retry
 * count and JSON there.
 */
package com.chuanglan.alivedetected.interfaces.impl;

import com.chuanglan.alivedetected.api.InitModel;
import com.chuanglan.alivedetected.interfaces.InitCallback;
import com.chuanglan.alivedetected.interfaces.proxy.AbstractInitProxy;

public class InitProxyImpl extends AbstractInitProxy {

    @Override
    protected InitCallback getInitService() {
        return InitModel.getInstance();
    }
}
