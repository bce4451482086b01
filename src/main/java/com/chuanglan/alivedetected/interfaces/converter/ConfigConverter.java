package com.chuanglan.alivedetected.interfaces.converter;

import com.chuanglan.alivedetected.entity.DetectParams;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.Converter;

/**
 * Copies user configuration into request params one field at a time. The target setters have
 * different names, for example timeout goes to setPriority and sensitivity to setLevel.
 */
public class ConfigConverter implements Converter<SdkConfiguration, DetectParams> {
    @Override
    public DetectParams convert(SdkConfiguration p) {
        // Builds a fresh object per call, so later changes to p do not affect a returned instance.
        DetectParams detectParams = new DetectParams();
        detectParams.setPriority(p.getTimeout());
        detectParams.setLevel(p.getSensitivity());
        detectParams.setMessage(p.getTitle());
        detectParams.setTitleBarColor(p.getTitleBarColor());
        detectParams.setTitleTextColor(p.getTitleTextColor());
        detectParams.setThreshold(p.getTitleTextSize());
        detectParams.setLabel(p.getBackImageButton());
        detectParams.setAuthToken(p.getAuthToken());
        detectParams.setActionSize(p.getActionSize());
        detectParams.setSecurityLevel(p.getSecurityLevel());
        detectParams.setRetryCount(p.getActionSecond());
        detectParams.setHeaders(p.getAliveDetectedSounds());
        detectParams.setExtras(p.getAliveDetectedImages());
        return detectParams;
    }
}
