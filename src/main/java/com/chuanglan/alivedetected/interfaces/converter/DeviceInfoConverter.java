/*
 * Assembles a DetectionResult for reporting by merging the event fields of a FullReportBean with
 * device and network data gathered at call time through CommonUtils and AppInfoUtils. The context
 * comes from AliveDetectorApplication rather than a parameter, and the install time is read from
 * SpTool storage.
 */
package com.chuanglan.alivedetected.interfaces.converter;

import android.content.Context;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.entity.DetectionResult;
import com.chuanglan.alivedetected.entity.FullReportBean;
import com.chuanglan.alivedetected.interfaces.Converter;
import com.chuanglan.sdk.tools.SpTool;
import com.chuanglan.sdk.utils.AppInfoUtils;
import com.chuanglan.sdk.utils.CommonUtils;

public class DeviceInfoConverter implements Converter<FullReportBean, DetectionResult> {
    @Override
    public DetectionResult convert(FullReportBean bean) {
        DetectionResult result = new DetectionResult();
        // ContextParamsBuilder sends the same fixed version string, so change both together.
        result.sdkVersion = "2.0.0.5";
        Context context = AliveDetectorApplication.getContext();
        result.appVersionCode = String.valueOf(AppInfoUtils.getAppCode(context));
        result.ip = CommonUtils.getIP(context);
        result.network = CommonUtils.getNetWork();
        result.mobileDbm = String.valueOf(CommonUtils.getMobileDbm());
        result.wifiDbm = String.valueOf(CommonUtils.getWifiDbm());
        result.wifiList = CommonUtils.getWifiList(context);
        result.eventType = bean.getEventType();
        result.reportType = bean.getReportType();
        result.beginTime = bean.getBeginTime();
        result.costTime = bean.getCostTime();
        result.stepTime = bean.getStepTime();
        result.status = bean.getStatus();
        // The bean's code field lands in resultCode, not in a field named code.
        result.resultCode = bean.getCode();
        result.result = bean.getResult();
        result.skipType = bean.getSkipType();
        result.skipUrl = bean.getSkipUrl();

        // 收集设备信息
        result.did = CommonUtils.getDid(context);
        result.oaid = CommonUtils.getOaid(context);
        // Falls back to 1 when no install time has been stored under this key.
        result.installTime = SpTool.getLong(context, "alive_detected_sdk_install_time", 1L);

        return result;
    }
}
