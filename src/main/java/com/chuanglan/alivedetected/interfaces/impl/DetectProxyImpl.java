/*
 * Binds the detect proxy to the IdCardDetectApi singleton, which then receives both detect forms
 * from AbstractDetectProxy.
 */
package com.chuanglan.alivedetected.interfaces.impl;

import com.chuanglan.alivedetected.api.IdCardDetectApi;
import com.chuanglan.alivedetected.interfaces.IDetector;
import com.chuanglan.alivedetected.interfaces.proxy.AbstractDetectProxy;

public class DetectProxyImpl extends AbstractDetectProxy {

    @Override
    protected IDetector getDetectService() {
        return IdCardDetectApi.getInstance();
    }
}
