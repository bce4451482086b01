/*
 * Builds the common request parameter map from a Context: the app id held by
 * AliveDetectorApplication, the package name and signature read through AppInfoUtils, and fixed
 * version, client and SDK name values.
 */
package com.chuanglan.alivedetected.interfaces.converter;

import android.content.Context;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.interfaces.Converter;
import com.chuanglan.alivedetected.util.KeyGenerator;
import com.chuanglan.alivedetected.util.MapFactory;
import com.chuanglan.sdk.utils.AppInfoUtils;

import java.util.Map;

/**
 * 上下文参数转换
 *
 */
public class ContextParamsBuilder implements Converter<Context, Map<String,Object>> {
    @Override
    public Map<String, Object> convert(Context ctx) {
        final String appId = AliveDetectorApplication.getAppId();
        String packageName = AppInfoUtils.getPackageName(ctx);
        String appSign = AppInfoUtils.getPackageSign(ctx);
        Map<String,Object> params = MapFactory.createMap(8);
        params.put("app_id",appId);
        params.put("version","2.0.0.5");
        params.put("client",2);
        params.put("package_name",packageName);
        params.put("package_signature",appSign);
        params.put("sdk_name","alive_detected");
        // KeyGenerator supplies a new value on every call, so two maps built back to back differ
        // in this entry.
        params.put("randoms",KeyGenerator.generateRandoms());
        return params;
    }
}
