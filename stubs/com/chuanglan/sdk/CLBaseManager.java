// Small working replacement of the liveness SDK base's entry point (CLBaseManager): sets up the sub-SDK.
package com.chuanglan.sdk;

import android.app.Application;
import android.content.Context;

import com.chuanglan.sdk.lifecycle.LifecycleTracker;
import com.chuanglan.sdk.listener.BaseInterface;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;
import com.chuanglan.sdk.tools.LogTool;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CLBaseManager {

    private static final String CONFIG_URL = "https://api.service.example/sdk/config";

    /** The sub-SDK this base sets up; its manager has a private constructor. */
    private static final String SUB_SDK = "com.chuanglan.alivedetected.manager.AliveDetectorInitManager";

    private static volatile Context context;
    private static volatile String appId;
    private static volatile boolean warnDeprecated;

    public static void setDebuggable(boolean debuggable) {
        LogTool.setDebuggable(debuggable);
    }

    /** Kept as given: nothing in this replacement is deprecated. */
    public static void setWarnDeprecated(boolean warn) {
        warnDeprecated = warn;
    }

    /** Init with the app id of an earlier init (none before the first). */
    public static void init(Context context) {
        init(context, appId);
    }

    /**
     * Hands the application context and app id to the sub-SDK at once, then fetches the SDK config
     * in the background and passes it (null when it can't be had) to the sub-SDK's init.
     */
    public static void init(Context ctx, String id) {
        context = ctx.getApplicationContext();
        appId = id;
        LifecycleTracker.register((Application) context);
        final BaseInterface sdk = createSubSdk();
        sdk.setContext(context, id);

        Map<String, Object> params = new HashMap<>();
        params.put("app_id", id);
        params.put("package_name", context.getPackageName());
        params.put("sdk_type", sdk.getSdkType());
        NetConfig config = new NetConfig();
        config.setAsynchronousRequest(true);
        new NetClient(CONFIG_URL).post(params, null, config, new NetListener() {
            @Override
            public void onSuccess(String body) {
                JSONObject data = null;
                try {
                    JSONObject reply = new JSONObject(body);
                    if ("000000".equals(reply.optString("code"))) {
                        data = reply.optJSONObject("data");
                    }
                } catch (JSONException e) {
                    LogTool.e("CLBaseManager", "config reply:", e.toString());
                }
                sdk.init(0, data);
            }

            @Override
            public void onFailure(int code, String message) {
                LogTool.e("CLBaseManager", "config request failed:", message);
                sdk.init(0, null);
            }
        });
    }

    private static BaseInterface createSubSdk() {
        try {
            Constructor<?> constructor = Class.forName(SUB_SDK).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (BaseInterface) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("sub-SDK missing: " + SUB_SDK, e);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }
}
