/*
 * Checks a name and ID number against a remote identity service and reports the outcome through
 * the shared DetectorConfigManager. detect stores the caller's listener on the manager first, then
 * verifyIdCard validates the input locally. A local failure becomes a JSON object with verify set
 * to false and goes to notifySuccessAndClear, so it arrives as a success callback, not as an
 * error. Valid input is encrypted field by field and posted asynchronously. A network failure goes
 * to notifyFailed with the network error code, and any server reply is passed on unparsed through
 * notifySuccess.
 */
package com.chuanglan.alivedetected.api;

import android.content.Context;
import android.text.TextUtils;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.constants.ErrorCode;
import com.chuanglan.alivedetected.entity.JsonEncoder;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.IStringDetector;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.chuanglan.alivedetected.util.FieldEncryptor;
import com.chuanglan.alivedetected.util.IdNumberValidator;
import com.chuanglan.alivedetected.util.MapFactory;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton with no per-request fields; concurrent detect calls share only the
 * listener held by DetectorConfigManager.
 */
public class IdCardVerifyApi implements IStringDetector {

    private static volatile IdCardVerifyApi instance;

    private IdCardVerifyApi() {
    }

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static IdCardVerifyApi getInstance() {
        if (instance == null) {
            synchronized (IdCardVerifyApi.class) {
                if (instance == null) {
                    instance = new IdCardVerifyApi();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps a local validation failure as {verify: false, reason} and delivers it through
     * notifySuccessAndClear, the same channel the manager uses for results.
     */
    private void reportFailure(String reason) {
        Map<String, Object> params = MapFactory.createParams(2);
        params.put("verify", false);
        params.put("reason", reason);
        String json = JsonEncoder.toJson(params);
        DetectorConfigManager.getInstance().notifySuccessAndClear(json, false);
    }

    /**
     * The name is checked before the ID number, and only those two checks can stop the request
     * before it is sent; the auth token is not validated here.
     */
    private void verifyIdCard(final String authToken, String name, final String idNum) {
        if (TextUtils.isEmpty(name)) {
            reportFailure("姓名不能为空！");
            return;
        }
        JsonEncoder.encodeField("name", name);
        if (!IdNumberValidator.validate(idNum)) {
            reportFailure("");
            return;
        }
        String appKey = AliveDetectorApplication.getAppKey();
        Context context = AliveDetectorApplication.getContext();
        String packageName = AppInfoUtils.getPackageName(context);
        String packageSign = AppInfoUtils.getPackageSign(context);
        // Only the name and the ID number are encrypted before they go into the body; the app key,
        // package data and auth token are sent as they are.
        String encryptedName = FieldEncryptor.encrypt(name);
        final String encryptedIdNum = FieldEncryptor.encrypt(idNum);
        final Map<String, Object> params = MapFactory.createParams(7);
        params.put("platform_type", 2);
        params.put("package_name", packageName);
        params.put("package_sign", packageSign);
        params.put("app_key", appKey);
        params.put("name", encryptedName);
        params.put("id_num", encryptedIdNum);
        params.put("auth_token", authToken);
        Map<String, Object> headers = new HashMap<>(1);
        headers.put("Content-Type", "application/json");
        NetConfig netConfig = new NetConfig();
        // The request is asynchronous, so verifyIdCard returns at once and the result arrives
        // later through the NetListener callbacks.
        netConfig.setAsynchronousRequest(true);
        netConfig.setConnectTimeout(30000);
        netConfig.setReadTimeout(30000);
        new NetClient("https://identity-service.example/identity_auth/idCardAuth/v3").post(params, headers, netConfig, new NetListener() {
            @Override
            public void onFailure(int call, String ex) {
                LogTool.e("IdCardVerifyApiModel", "onFailure():call=" + ex);
                // The call value and exception text are only logged; the caller always gets the
                // fixed NETWORK_EXCEPTION code and message.
                ErrorCode errorCode = ErrorCode.NETWORK_EXCEPTION;
                int code = errorCode.getCode();
                String message = errorCode.getMessage();
                DetectorConfigManager.getInstance().notifyFailed(code, message);
            }

            @Override
            public void onSuccess(String json) {
                LogTool.d("IdCardVerifyApiModel", "json:" + json);
                // The raw response body is forwarded without checking its code field, so the
                // manager's listener has to interpret it.
                DetectorConfigManager.getInstance().notifySuccess(json);
            }
        });
    }

    @Override
    public void detect(String authToken, String name, String idNum, IDetectedListener listener) {
        // The listener must be stored before verifyIdCard runs, because both the local failure
        // path and the network callbacks report through the manager.
        DetectorConfigManager.getInstance().setDetectListener(listener);
        verifyIdCard(authToken, name, idNum);
    }
}
