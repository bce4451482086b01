// Small working replacement of the liveness SDK base's shared requests (CommonInterface): module init and report upload.
package com.chuanglan.sdk.listener;

import android.content.Context;

import com.chuanglan.sdk.CLBaseManager;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonInterface {

    private static final String REPORT_URL = "https://api.service.example/sdk/report";

    private static NetConfig asyncConfig() {
        NetConfig config = new NetConfig();
        config.setAsynchronousRequest(true);
        return config;
    }

    /** POSTs the module's params (with its sdk type) to url; the raw reply goes to the listener. */
    public static void moduleInit(String url, int sdkType, Map<String, Object> params, final BaseInitListener listener) {
        params.put("sdk_type", sdkType);
        new NetClient(url).post(params, null, asyncConfig(), new NetListener() {
            @Override
            public void onSuccess(String body) {
                listener.successed(body);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.failed(code, message);
            }
        });
    }

    /** Uploads a JSON array of records; success is a reply with code "000000". */
    public static void report(Context context, String sdkVersion, String sdkName, String records,
                              final ReportListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", CLBaseManager.getAppId());
        params.put("package_name", context.getPackageName());
        params.put("sdk_version", sdkVersion);
        params.put("sdk_name", sdkName);
        try {
            params.put("data", new JSONArray(records));
        } catch (JSONException e) {
            listener.failed();
            return;
        }
        new NetClient(REPORT_URL).post(params, null, asyncConfig(), new NetListener() {
            @Override
            public void onSuccess(String body) {
                boolean stored;
                try {
                    stored = "000000".equals(new JSONObject(body).optString("code"));
                } catch (JSONException e) {
                    stored = false;
                }
                if (stored) {
                    listener.successed();
                } else {
                    listener.failed();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                listener.failed();
            }
        });
    }
}
