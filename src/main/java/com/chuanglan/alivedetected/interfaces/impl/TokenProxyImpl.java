/*
 * Binds the token proxy to the IdCardVerifyApi singleton, the target of
 * AbstractTokenProxy.requestToken with the auth token, name and id number.
 */
package com.chuanglan.alivedetected.interfaces.impl;

import com.chuanglan.alivedetected.api.IdCardVerifyApi;
import com.chuanglan.alivedetected.interfaces.IStringDetector;
import com.chuanglan.alivedetected.interfaces.proxy.AbstractTokenProxy;

public class TokenProxyImpl extends AbstractTokenProxy {

    @Override
    protected IStringDetector getTokenService() {
        return IdCardVerifyApi.getInstance();
    }
}
