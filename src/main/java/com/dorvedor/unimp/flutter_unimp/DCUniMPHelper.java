/*
 * Connects the Flutter method channel to the uni mini-program SDK through one shared enum
 * instance. init stores the context and channel and registers SDK callbacks that report capsule
 * closes, app closes and JS events to Flutter as "onUniMPClose" and "onUniMPEventReceive".
 * openUniApp opens a mini-program and caches its IUniMP by appid; sendUniMPEvent, uniAppRunning,
 * closeUni, closeAllUni and quit work from that cache. onUniMPEventReceive posts a UniMessage to
 * Flutter on the main thread and blocks its caller until Flutter answers. checkInitialized
 * initializes the SDK before running an action, so init must run first to set the context it uses.
 */
package com.dorvedor.unimp.flutter_unimp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorvedor.unimp.flutter_unimp.constant.Method;
import com.dorvedor.unimp.flutter_unimp.transport.UniMessage;
import com.dorvedor.unimp.flutter_unimp.utils.LogUtil;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance is the only value, so every caller shares one context, one channel, one cache and one
 * monitor.
 */
public enum DCUniMPHelper {
    Instance;

    /**
     * Null until init runs; used to initialize the SDK, open mini-programs and reach
     * ActivityManager.
     */
    private Context context;
    private static final String TAG = "FlutterUnimpPlugin";
    /**
     * Entries are added only by openUniApp. They are removed only by the capsule close button, a
     * "closeUni" message or the SDK close callback, and each of those removes an entry only if it
     * is still running. closeUni, closeAllUni and quit close apps without removing them.
     */
    private final HashMap<String, IUniMP> mUniMPCaches = new HashMap<>();
    /**
     * Runs channel calls and cache changes for the intercepted close on the main thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by init; every SDK callback below uses it to call into Flutter.
     */
    private MethodChannel methodChannel;
    /**
     * Has no effect: context, channel, cache and SDK callbacks all stay as they are.
     */
    public void detach() {
    }

    /**
     * Stores both values and registers three SDK callbacks; checkInitialized and openUniApp depend
     * on the context set here.
     */
    public void init(Context context, MethodChannel methodChannel) {
        this.context = context;
        this.methodChannel = methodChannel;
        // 設置關閉按鈕回調，在頁面點擊關閉按鈕時會觸發此回調
        DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack(appid -> {
            Log.e(TAG, "closeButtonClicked: " + appid);
            if (mUniMPCaches.containsKey(appid)) {
                IUniMP imp = mUniMPCaches.get(appid);
                // An app that is cached but no longer running is neither closed, removed nor
                // reported.
                if (imp != null && imp.isRuning()) {
                    imp.closeUniMP();
                    mUniMPCaches.remove(appid);
                    // The close notice carries only the appId.
                    HashMap hashMap = new HashMap();
                    hashMap.put("appId", appid);
                    methodChannel.invokeMethod("onUniMPClose", hashMap);
                }
            }
        });

        // 設置收到 JS 事件回調，轉發給 Flutter
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((appid, event, data, onCallBack) -> {
            Log.i(TAG, "onUniMPEventReceive    event=" + event);
            // The event name goes under "method" and the data is passed unchanged; Flutter is
            // notified without waiting for an answer.
            HashMap hashMap = new HashMap();
            hashMap.put("appId", appid);
            hashMap.put("method", event);
            hashMap.put("data", data);
            methodChannel.invokeMethod("onUniMPEventReceive", hashMap);
        });
        //uniMP關閉回調
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new IUniMPOnCloseCallBack() {
            @Override
            public void onClose(String appId) {
                Log.i(TAG, "uni close appId=" + appId);
                if (mUniMPCaches.containsKey(appId)) {
                    IUniMP imp = mUniMPCaches.get(appId);
                    // Unlike the capsule handler, this does not call closeUniMP, because the SDK
                    // reports the app as already closing.
                    if (imp != null && imp.isRuning()) {
                        mUniMPCaches.remove(appId);
                        HashMap hashMap = new HashMap();
                        hashMap.put("appId", appId);
                        methodChannel.invokeMethod("onUniMPClose", hashMap);
                    }
                }
            }
        });
    }

    /**
     * Unchecked cast; returns null for a missing key or a null value, and a value of another type
     * fails only where the caller assigns it. Example: {"appId":"a"} with key "data" gives null.
     */
    private <T> T getValueFromMap(Map map, String key) {
        if (map.containsKey(key)) {
            return (T) map.get(key);
        }
        return null;
    }

    /**
     * Blocks the calling thread until Flutter answers. The call is posted to the main thread, and
     * this thread waits on the enum's monitor until success, error or notImplemented has run.
     * Must not be called on the main thread, since the posted call could not run while it waits.
     * Returns null for intercepted messages, for a non-Map reply, and after error or
     * notImplemented.
     */
    public UniMessage onUniMPEventReceive(UniMessage message) {
        if(intercept(message)){
            return null;
        }
        // One-element arrays let the anonymous Result callbacks, which can only capture
        // effectively final locals, hand back the reply.
        UniMessage reply[] = new UniMessage[1];
        reply[0] = null;
        // Set under the monitor once Flutter has answered, so a reply that comes before wait() is
        // not lost.
        boolean[] answered = {false};
        try {

            // 在主线程调用 Flutter，当前线程等待回调结果
            mainThreadHandler.post(() -> {
                LogUtil.d("Thread:" + Thread.currentThread());
                methodChannel.invokeMethod("onUniMPEventReceive", message.toMap(), new MethodChannel.Result() {
                    @Override
                    public void success(Object o) {
                        // Missing keys become null fields and a missing "state" becomes 0.
                        // Example: {"appId":"a","state":1} gives UniMessage("a", null, null, 1,
                        // null).
                        if ((o instanceof Map)) {
                            String appId = getValueFromMap((Map) o, "appId");
                            String method = getValueFromMap((Map) o, "method");
                            String message = getValueFromMap((Map) o, "message");
                            String data = getValueFromMap((Map) o, "data");
                            int state = 0;
                            if (((Map) o).containsKey("state")) {
                                state = (int) ((Map) o).get("state");
                            }
                            reply[0] = new UniMessage(appId, method, data, state, message);
                        } else {
                            LogUtil.d("没有返回值，可能通过sendUniMPEvent回传！！！");
                        }
                        // Flag and notify happen under the same monitor that the waiting loop
                        // holds, so the waiter sees the flag.
                        synchronized (DCUniMPHelper.this) {
                            answered[0] = true;
                            DCUniMPHelper.this.notifyAll();
                        }
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        LogUtil.d("onUniMPEventReceive error: " + errorMessage);
                        synchronized (DCUniMPHelper.this) {
                            answered[0] = true;
                            DCUniMPHelper.this.notifyAll();
                        }
                    }

                    @Override
                    public void notImplemented() {
                        synchronized (DCUniMPHelper.this) {
                            answered[0] = true;
                            DCUniMPHelper.this.notifyAll();
                        }
                    }
                });

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LogUtil.d("start wait....");
            synchronized (DCUniMPHelper.this) {
                // Every call waits on the shared enum monitor, so a notifyAll for one call also
                // wakes the others; each rechecks its own flag and waits again.
                while (!answered[0]) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return reply[0];
    }

    /**
     * "closeUni" is handled here, on the main thread, without asking Flutter; any other method goes
     * on to Flutter. The method must not be null, because switching on a null String throws
     * NullPointerException.
     */
    private boolean intercept(UniMessage message) {
        // Only CLOSE_UNI is intercepted.
        switch (message.getMethod()) {
            case Method.CLOSE_UNI:
                // Closed on the main thread, where the channel must be called and the cache is
                // changed.
                mainThreadHandler.post(() -> {
                    String appId = message.getAppId();
                    if (mUniMPCaches.containsKey(appId)) {
                        IUniMP imp = mUniMPCaches.get(appId);
                        if (imp != null && imp.isRuning()) {
                            imp.closeUniMP();
                            mUniMPCaches.remove(appId);
                            HashMap hashMap = new HashMap();
                            hashMap.put("appId", appId);
                            methodChannel.invokeMethod("onUniMPClose", hashMap);
                        }
                    }
                });
                // Returns before the posted close runs, so the caller receives null.
                return true;
            default:
                break;

        }
        return false;
    }

    /**
     *  向uni-app发送消息。
     * @param data 消息数据，通过键值对的形式传递，例如：{"key1":"value1","key2":"value1",...}
     * @return 是否发送成功
     */
    public boolean sendUniMPEvent(String uniAppId, String method, Map<String, Object> data) {
        // An appid closed by closeUni or closeAllUni is still cached and passes this check.
        if (!mUniMPCaches.containsKey(uniAppId)) {
            Log.i(TAG, "sendUniMPEvent app不存在   appId=" + uniAppId);
            return false;
        }
        IUniMP imp = mUniMPCaches.get(uniAppId);
        if (imp != null) {
            // data must not be null, since it is logged with toString().
            LogUtil.d("sendUniMPEvent: method:" + method + ", data:" + data.toString());
            // The map is converted to a JSONObject; the result is whatever the IUniMP reports.
            return imp.sendUniMPEvent(method, new JSONObject(data));
        }
        return false;
    }

    /**
     * @param uniAppId   uni-app应用的appid
     * @param config     向uni-app页面传递的参数，同时作为扩展字段
     */
    public boolean openUniApp(String uniAppId, Map<String, Object> config) {
        // A null appid returns false without opening anything.
        if (uniAppId == null)
            return false;
        try {
            UniMPOpenConfiguration uniMPOpenConfiguration = new UniMPOpenConfiguration();
            uniMPOpenConfiguration.redirectPath = "";
            if (config != null) {
                // The caller's map is changed in place to carry "darkmode"="auto", and two
                // separate JSONObjects are built from it for extraData and arguments.
                config.put("darkmode", "auto");
                uniMPOpenConfiguration.extraData = new JSONObject(config);

                uniMPOpenConfiguration.arguments = new JSONObject(config);
            } else {
                uniMPOpenConfiguration.extraData.put("darkmode", "auto");
                uniMPOpenConfiguration.arguments.put("darkmode", "auto");
            }

            IUniMP iUniMP = DCUniMPSDK.getInstance().openUniMP(
                    this.context, uniAppId, uniMPOpenConfiguration);
            // Keyed by the appid the SDK returns; reopening the same appid replaces the cached
            // entry. Any exception before this line leaves the cache unchanged and returns false.
            mUniMPCaches.put(iUniMP.getAppid(), iUniMP);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("发生了异常！！！");
        }
        return false;
    }

    // 获取本地已有uni-app应用的版本名称
    public String getAppVersionInfo(String appid) {
        // Returns "-1" when the app is not installed, has no "name" entry or the name cannot be
        // read; otherwise the version name.
        boolean existsApp = DCUniMPSDK.getInstance().isExistsApp(appid);
        Log.e(TAG, "getAppVersionInfo === existsApp:" + existsApp);
        if (!existsApp) {
            return "-1";
        }
        JSONObject versionInfo = DCUniMPSDK.getInstance().getAppVersionInfo(appid);
        if (versionInfo == null || !versionInfo.has("name")) {
            return "-1";
        }
        try {
            String name = versionInfo.getString("name");
            Log.e(TAG, "getAppVersionInfo ===" + name);
            return name;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "-1";
    }

    // 初始化uniMP
    public void checkInitialized(Runnable runnable) {
        // The SDK is configured and initialized only when it reports itself uninitialized; on an
        // initialization failure the runnable is not run.
        if (!DCUniMPSDK.getInstance().isInitialize()) {
            // Capsule off, default menu font size, colour and weight, background running enabled
            // and launching from recents enabled.
            DCSDKInitConfig config = new DCSDKInitConfig
                    .Builder()
                    .setCapsule(false)
                    .setMenuDefFontSize("16px")
                    .setMenuDefFontColor("#000000")
                    .setMenuDefFontWeight("normal")
                    .setEnableBackground(true)
                    .setUniMPFromRecents(true)
                    .build();
            DCUniMPSDK.getInstance().initialize(context, config, success -> {
                if (success) {
                    LogUtil.d("onInitFinished----" + success);
                    runnable.run();
                } else {
                    LogUtil.e("onInitFinished----" + success);
                }
            });
        } else {
            runnable.run();
        }
    }

    public boolean uniAppRunning(String uniAppId) {
        // Returns the cached app's running state; an appid that was never opened gives false.
        if (mUniMPCaches.containsKey(uniAppId)) {
            return mUniMPCaches.get(uniAppId).isRuning();
        }
        return false;
    }

    // 关闭所有uni-app
    public void closeAllUni() {
        // Entries stay cached after closing.
        for (IUniMP iUniMP : mUniMPCaches.values()) {
            iUniMP.closeUniMP();
        }
    }

    // 关闭一个uni-app
    public void closeUni(String uniAppId) {
        // An unknown appid does nothing.
        IUniMP iUniMP = mUniMPCaches.get(uniAppId);
        if (iUniMP != null) {
            iUniMP.closeUniMP();
        }
    }

    /**
     * Closes every cached app, then ends the process, so this does not return.
     */
    public void quit() {
        for (IUniMP iUniMP : mUniMPCaches.values()) {
            iUniMP.closeUniMP();
        }
        killAppProcess();
    }

    /**
     * Kills each listed process other than the current one, such as a ":unimp" mini-program
     * process, then the current process; System.exit runs only if that kill has not already ended
     * it.
     */
    public void killAppProcess() {
        // 获取当前进程信息
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();

        // 杀掉所有其他进程
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(process.pid);
            }
        }

        // 自杀
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Only the wgt path is set on the configuration; the outcome arrives later through the
     * callback, where the plugin treats code 1 as success.
     */
    public void releaseWgt(String wgtPath, String appId, IUniMPReleaseCallBack callback) {
        UniMPReleaseConfiguration configuration = new UniMPReleaseConfiguration();
        configuration.wgtPath = wgtPath;
        DCUniMPSDK.getInstance().releaseWgtToRunPath(appId, configuration, callback);
    }

}
