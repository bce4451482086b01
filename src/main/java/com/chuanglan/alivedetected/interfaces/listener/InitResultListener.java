/*
 * Receives the outcome of the init request, forwards it to an optional ErrorListener and sends one
 * statistics report per outcome through FullReporter. On a successful reply it stores the returned
 * business id and an init-success timestamp in SpTool storage before notifying. The two uptime
 * values given at construction become durations measured against SystemClock.uptimeMillis, so they
 * must come from that same clock.
 */
package com.chuanglan.alivedetected.interfaces.listener;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.api.FullReporter;
import com.chuanglan.alivedetected.constants.ResponseCodes;
import com.chuanglan.alivedetected.entity.FullReportBean;
import com.chuanglan.alivedetected.interfaces.ErrorListener;
import com.chuanglan.sdk.listener.BaseInitListener;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.tools.SpTool;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResultListener implements BaseInitListener {

    /**
     * May be null; notifyCallback then skips notification while the report is still sent.
     */
    private final ErrorListener callback;
    /**
     * Stored unchanged as the report's begin time, unlike the two uptime values, which are turned
     * into durations.
     */
    private final long startTimestamp;
    private final long requestStartUptime;
    private final long initStartUptime;

    public InitResultListener(long startTimestamp, long requestStartUptime, long initStartUptime, ErrorListener callback) {
        this.startTimestamp = startTimestamp;
        this.requestStartUptime = requestStartUptime;
        this.initStartUptime = initStartUptime;
        this.callback = callback;
    }


    /**
     * Copies the value stored under the last-timestamp key into the init-success key, writing 0
     * when nothing was stored yet.
     */
    private void saveInitTimestamp() {
        final Context context = AliveDetectorApplication.getContext();
        final long currentTimestamp = SpTool.getLong(context, "alive_detected_last_timestamp", 0L);
        SpTool.putLong(context, "alive_detected_init_success_timestamp", currentTimestamp);
    }

    /**
     * result is the raw result text, resultCode the numeric result code, and status is 1 on
     * success, 0 otherwise. Cost time is measured from init start and step time from request
     * start, both on the uptime clock.
     */
    private void reportInitStat(String result, int resultCode, int status) {
        FullReportBean bean = new FullReportBean();
        bean.setCode(resultCode);
        bean.setStatus(status);
        bean.setEventType(1);
        bean.setReportType(1);
        bean.setResult(result);
        bean.setSkipType("0");
        bean.setSkipUrl("");
        bean.setBeginTime(startTimestamp);
        bean.setCostTime(SystemClock.uptimeMillis() - initStartUptime);
        bean.setStepTime(SystemClock.uptimeMillis() - requestStartUptime);
        FullReporter.getInstance().requestFullReport(bean);
    }

    private void notifyCallback(boolean success, int code, String response) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onError(code, response);
        } else {
            callback.onFailed(code, response);
        }
    }

    @Override
    public void failed(int code, String message) {
        LogTool.e("AliveDetectedInit", "InitListener code=" + code, "response=" + message);
        // The callback is told before the report is sent, and the failure report uses the caller's
        // code with status 0.
        notifyCallback(false, code, message);
        reportInitStat(message, code, 0);
    }

    @Override
    public void successed(String response) {
        LogTool.d("AliveDetectedInit", "InitListener result=" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String responseCode = jsonObject.optString("code");
            JSONObject infoObj = jsonObject.optJSONObject("data");
            // A parseable reply whose code is not a success code, or that lacks a data object,
            // ends as failure 1001 with the full reply as the message.
            if (!ResponseCodes.isSuccess(responseCode) || infoObj == null) {
                notifyCallback(false, 1001, response);
                reportInitStat(response, 1001, 0);
                return;
            }
            String businessId = infoObj.optString("business_id");
            LogTool.d("AliveDetectedInit", "businessId:" + businessId);
            // An empty business id leaves any previously stored id in place.
            if (!TextUtils.isEmpty(businessId)) {
                SpTool.putString(AliveDetectorApplication.getContext(), "alive_detected_business_id", businessId);
            }
            // Storage writes come before the callback, so they are already done when the listener
            // runs.
            saveInitTimestamp();
            notifyCallback(true, 1000, response);
            reportInitStat(response, 1000, 1);
        } catch (JSONException e) {
            e.printStackTrace();
            LogTool.e("AliveDetectedInit", "requestInit e=" + e.toString());
            notifyCallback(false, 1014, e.getMessage());
            reportInitStat(e.getMessage(), 1014, 0);
        }
    }
}
