/*
 * Runs SDK initialisation on a pool thread and decides between a network init and the cached
 * state. initWithListener records the first install time and stores the domain and timestamp from
 * the supplied JSON. shouldInit then compares stored timestamps: on a mismatch, or after more than
 * three retries, requestModuleInit posts device parameters to the init URL. Otherwise the cached
 * path reports code 1000 to the listener or, when there is no listener, to FullReporter.
 * getInitUrl reads the domain that parseInitData stored, so parsing must come first.
 */
package com.chuanglan.alivedetected.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.entity.FullReportBean;
import com.chuanglan.alivedetected.interfaces.ErrorListener;
import com.chuanglan.alivedetected.interfaces.InitCallback;
import com.chuanglan.alivedetected.interfaces.converter.ContextParamsBuilder;
import com.chuanglan.alivedetected.interfaces.listener.InitResultListener;
import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.listener.CommonInterface;
import com.chuanglan.sdk.tools.KVPair;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.tools.SpTool;
import com.chuanglan.sdk.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class InitModel implements InitCallback {

    private static volatile InitModel instance;

    private InitModel() {
    }

    public static InitModel getInstance() {
        if (instance == null) {
            synchronized (InitModel.class) {
                if (instance == null) {
                    instance = new InitModel();
                }
            }
        }
        return instance;
    }


    /**
     * 记录首次安装时间
     */
    private void recordInstallTime() {
        Context context = AliveDetectorApplication.getContext();
        // The default 1 serves as the not-yet-recorded marker, so the time is written only on the
        // first call and kept after that.
        long sdkInstallTime = SpTool.getLong(context, "alive_detected_sdk_install_time", 1L);
        if (sdkInstallTime == 1) {
            SpTool.putLong(context, "alive_detected_sdk_install_time", System.currentTimeMillis());
        }
    }


    public void initWithListener(final int retryCount, final JSONObject object, final ErrorListener listener) {
        AsyncPool.newThreadCommand(new AsyncPool.AsyncCommand("AliveDetectedSdkInitRequest") {
            @Override
            public void command(KVPair<Integer, String> defaultKV) {

                // Uptime values measure durations and are unaffected by wall-clock changes; the
                // currentTimeMillis value is kept as the request's begin time.
                long localCacheInitStart = SystemClock.uptimeMillis();

                recordInstallTime();

                long prepareInitTimeStart = SystemClock.uptimeMillis();

                long initReqStartTime = System.currentTimeMillis();

                // 缓存下发的域名和时间戳
                parseInitData(object);

                // parseInitData runs before this check because it updates the stored last
                // timestamp that shouldInit compares.
                if (shouldInit(retryCount)) {
                    requestModuleInit(localCacheInitStart, prepareInitTimeStart, initReqStartTime, listener);
                } else {
                    if (null != listener) {
                        listener.onError(1000, "cache");
                    } else {
                        // With no listener, the cache outcome is reported with code 1000, network
                        // status 1 and result "cache".
                        reportInitResult(1000, localCacheInitStart, 1
                                , prepareInitTimeStart, initReqStartTime, "cache");
                    }
                }
            }
        });
    }

    private String getInitUrl() {
        Context context = AliveDetectorApplication.getContext();

        String initUrl = "https://api.service.example/identity_auth/LivingBodyCertification/sdk/init";
        // A stored non-empty domain replaces the default host while keeping the same path.
        String domainName = SpTool.getString(context, "alive_detected_domain", "");
        if (StringUtils.isNotEmpty(domainName)) {
            initUrl = "https://" + domainName + "/identity_auth/LivingBodyCertification/sdk/init";
        }
        return initUrl;
    }

    /**
     * 请求进行模块初始化
     *
     * @param localCacheInitStart  本地存储模块初始化开始时间(uptimeMillis)
     * @param prepareInitTimeStart 开始准备模块初始化网络请求的时间(uptimeMillis)
     * @param initReqStartTime     开始请求的时间戳(currentTimeMillis)
     * @param listener             监听回调
     */
    public void requestModuleInit(final long localCacheInitStart, final long prepareInitTimeStart
            , final long initReqStartTime, final ErrorListener listener) {
        ContextParamsBuilder paramsBuilder = new ContextParamsBuilder();
        Map<String, Object> paramsMap = paramsBuilder
                .convert(AliveDetectorApplication.getContext());
        String initUrl = getInitUrl();
        LogTool.d("AliveDetectedInitModel", "initUrl:" + initUrl);
        CommonInterface.moduleInit(initUrl
                , 4
                , paramsMap
                , new InitResultListener(initReqStartTime, prepareInitTimeStart
                        , localCacheInitStart, listener));
    }


    private boolean shouldInit(int retryCount) {
        Context context = AliveDetectorApplication.getContext();

        long lastTimestamp = SpTool.getLong(context, "alive_detected_last_timestamp", 0);
        long initSuccessTimestamp = SpTool.getLong(context, "alive_detected_init_success_timestamp", -1);

        // The defaults 0 and -1 differ, so with nothing stored an init request is always sent. For
        // example, if both are stored as 5000, retryCount 3 takes the cache path while retryCount
        // 4 forces a request.
        return lastTimestamp != initSuccessTimestamp || retryCount > 3;

    }

    private void reportInitResult(int result, long localCacheInitStart, int networkStatus
            , long prepareInitTimeStart, long initReqStartTime, String initResult) {

        FullReportBean bean = new FullReportBean();
        bean.setCode(result);
        bean.setStatus(networkStatus);

        // Event type and report type are both 1, so FullReporter uploads the stored records right
        // after inserting this one.
        bean.setEventType(1);
        bean.setReportType(1);
        bean.setResult(initResult);

        bean.setSkipType("0");
        bean.setSkipUrl("");
        bean.setBeginTime(initReqStartTime);

        // Cost time runs from the start of local setup and step time from the start of request
        // preparation; both are measured at report time.
        long readTime = SystemClock.uptimeMillis() - localCacheInitStart;
        bean.setCostTime(readTime);

        long totalDelay = SystemClock.uptimeMillis() - prepareInitTimeStart;
        bean.setStepTime(totalDelay);

        FullReporter.getInstance().requestFullReport(bean);
    }


    private void parseInitData(JSONObject object) {
        if (null == object) {
            return;
        }
        try {
            JSONObject obj = object.optJSONObject("clalive");
            if (null == obj) {
                return;
            }

            // optString returns an empty string for an absent domainName, so trim never sees null.
            // An empty domain leaves the stored one unchanged, whereas lastTimestamp is always
            // overwritten, with 0 when missing.
            String domainName = obj.optString("domainName").trim();
            long lastTimestamp = obj.optLong("lastTimestamp");

            Context context = AliveDetectorApplication.getContext();

            if (!TextUtils.isEmpty(domainName)) {
                SpTool.putString(context, "alive_detected_domain", domainName);
            }
            SpTool.putLong(context, "alive_detected_last_timestamp", lastTimestamp);

        } catch (Exception e) {
            LogTool.e("AliveDetectedInitModel", "parseJsonData() -> exception:" + e.toString());
        }
    }


    @Override
    public void init(int retryCount, JSONObject object) {
        // The InitCallback entry passes no listener, so a cache result goes to FullReporter
        // instead.
        initWithListener(retryCount, object, null);
    }


}
