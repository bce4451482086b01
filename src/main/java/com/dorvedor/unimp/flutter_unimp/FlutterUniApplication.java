/*
 * Application base that splits startup by process name. The main process runs the subclass's
 * appOnCreate; a process whose name contains ":unimp" registers the UniAppManager module and binds
 * to JDNUniService. Both store the application and the subclass's deepLink in static fields.
 */
package com.dorvedor.unimp.flutter_unimp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvedor.unimp.flutter_unimp.transport.JDNUniServiceStub;
import com.dorvedor.unimp.flutter_unimp.transport.local.UniAppManager;
import com.dorvedor.unimp.flutter_unimp.transport.remote.JDNUniService;
import com.taobao.weex.WXSDKEngine;

import io.dcloud.common.util.RuningAcitvityUtil;
import io.dcloud.feature.uniapp.common.UniException;
import io.flutter.app.FlutterApplication;

public abstract class FlutterUniApplication extends FlutterApplication {
    private static final String TAG = "FlutterUnimpPlugin";
    /**
     * Null until onCreate has run.
     */
    public static Context context;
    public static String deepLink;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Called after context is set, so the subclass can use it.
        deepLink = deepLink();
        String name = RuningAcitvityUtil.getAppName(getBaseContext());
        Log.i(TAG, "FlutterUniApplication    onCreate:" + name);

        Log.i(TAG, "FlutterUniApplication    contains:" + name.contains(":unimp"));

        // 主进程执行宿主初始化，小程序进程注册模块并绑定服务
        if (!RuningAcitvityUtil.getAppName(getBaseContext()).contains(":unimp")) {
            appOnCreate();
        } else {
            try {
                WXSDKEngine.registerModule("UniAppManager", UniAppManager.class);
                Log.i(TAG, "onAttachedToActivity    registerModule");
                // BIND_AUTO_CREATE creates the service if needed; the stub instance acts as the
                // connection.
                bindService(new Intent(this, JDNUniService.class), JDNUniServiceStub.instance(), Context.BIND_AUTO_CREATE);
            } catch (UniException e) {
                e.printStackTrace();
                Log.i(TAG, "onAttachedToActivity  registerModule :" + e.getMessage());
            }
        }

    }

    /**
     * Runs only in the main process.
     */
    protected abstract void appOnCreate();

    protected abstract String deepLink();
}
