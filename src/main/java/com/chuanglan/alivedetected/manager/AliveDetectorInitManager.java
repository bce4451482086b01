/*
 * Implements BaseInterface: it stores the context and app id in AliveDetectorApplication, reports
 * a fixed SDK type string, and starts init through a fresh init proxy from ProxyFactory.
 */
package com.chuanglan.alivedetected.manager;

import android.content.Context;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.interfaces.factory.ProxyFactory;
import com.chuanglan.sdk.listener.BaseInterface;

import org.json.JSONObject;

class AliveDetectorInitManager implements BaseInterface {

    private AliveDetectorInitManager() {
    }


    @Override
    public void setContext(Context context, String appId) {
        AliveDetectorApplication.setContext(context, appId);
    }

    @Override
    public String getSdkType() {
        return "clalive";
    }

    @Override
    public void init(int level, JSONObject jsonObject) {
        ProxyFactory.createInitProxy().init(level, jsonObject);
    }
}
