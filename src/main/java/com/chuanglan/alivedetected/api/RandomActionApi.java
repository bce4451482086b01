/*
 * Fetches the liveness actions for a session from the server and publishes them. requestActions
 * builds the request from DetectorConfigManager's params, picking a random count of 1 to 3 when
 * the configured count is 4, and posts it asynchronously. On a success code it saves the session
 * id in shared preferences for the later video submission, turns the action codes into
 * OnlineAliveBean objects, notifies listeners of the actions and of the current action counter,
 * and passes the action count to the caller's IProgressListener. Server errors, parse errors and
 * network failures clear DetectState.isRequesting and are reported through
 * DetectorCallbackDispatcher.notifyError.
 */
package com.chuanglan.alivedetected.api;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.constants.DetectState;
import com.chuanglan.alivedetected.constants.ErrorCode;
import com.chuanglan.alivedetected.constants.ResponseCodes;
import com.chuanglan.alivedetected.entity.DetectParams;
import com.chuanglan.alivedetected.entity.OnlineAliveBean;
import com.chuanglan.alivedetected.interfaces.IProgressListener;
import com.chuanglan.alivedetected.manager.DetectorCallbackDispatcher;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.chuanglan.alivedetected.util.MapFactory;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.tools.SpTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RandomActionApi {

    /**
     * Count from the most recently parsed response. The success callback reads it right after
     * parseActions; if the response has no actions array, it keeps its previous value (0 before
     * any response) and that value is still passed to the listener.
     */
    private int actionSize;

    private static volatile RandomActionApi instance;

    private RandomActionApi() {
    }

    public static RandomActionApi getInstance() {
        if (instance == null) {
            synchronized (RandomActionApi.class) {
                if (instance == null) {
                    instance = new RandomActionApi();
                }
            }
        }
        return instance;
    }

    /**
     * Each array entry becomes a bean holding its code as a string; codes outside the switch still
     * produce a bean, just with no message set, so the published list keeps the server's order and
     * count. A missing array publishes nothing.
     */
    private void parseActions(JSONArray actions) {
        if (actions == null) {
            return;
        }
        List<OnlineAliveBean> beans = new ArrayList<>();
        int length = actions.length();
        for (int i = 0; i < length; i++) {
            String code = actions.optString(i);
            String msg;
            final OnlineAliveBean bean = new OnlineAliveBean();
            bean.setCode(code);
            switch (code) {
                case "0":
                    msg = "";
                    bean.setMessage(msg);
                    break;
                case "5":
                    msg = "";
                    bean.setMessage(msg);
                    break;
                case "4":
                    msg = "";
                    bean.setMessage(msg);
                    break;
                case "6":
                    msg = "";
                    bean.setMessage(msg);
                    break;
                case "7":
                    msg = "";
                    bean.setMessage(msg);
                    break;
                default:
                    break;
            }
            beans.add(bean);
        }
        actionSize = beans.size();
        DetectorCallbackDispatcher.notifyReceivedActions(beans);
    }

    private int pickRandomCount() {
        Random random = new Random();
        // nextInt(3) yields 0 to 2, the modulo leaves that unchanged, and adding 1 gives 1 to 3; a
        // draw of 2, for example, requests 3 actions.
        return random.nextInt(3) % 3 + 1;
    }

    private void reportNetworkError() {
        ErrorCode errorCode = ErrorCode.NETWORK_EXCEPTION;
        int code = errorCode.getCode();
        String message = errorCode.getMessage();
        DetectorCallbackDispatcher.notifyError(String.valueOf(code), message);
    }

    /**
     * A configured action count of 4 means random; any other value is sent as configured.
     */
    public void requestActions(IProgressListener listener) {
        DetectParams params = DetectorConfigManager.getInstance().createRequestParams();
        // 1. 检测密级
        int security = params.getSecurityLevel();
        // 2. 授权令牌
        String authToken = params.getAuthToken();
        // 3. 活体动作数量，为 4 时随机选取
        int seq = params.getActionSize();
        if (seq == 4) {
            seq = pickRandomCount();
        }
        final Map<String, Object> map = MapFactory.createParams(3);
        map.put("app_key", AliveDetectorApplication.getAppKey());
        map.put("auth_token", authToken);
        map.put("platform_type", 2);
        // The action count is sent as a string, while the security level and platform type are
        // sent as numbers.
        map.put("actions_count", String.valueOf(seq));
        map.put("security_level", security);
        Map<String, Object> headers = new HashMap<>(1);
        headers.put("Content-Type", "application/json");
        NetConfig netConfig = new NetConfig();
        netConfig.setAsynchronousRequest(true);
        netConfig.setConnectTimeout(10000);
        netConfig.setReadTimeout(10000);
        NetClient client = new NetClient("https://identity-service.example/identity_auth/faceAlive/v3/actions");
        client.post(map, headers, netConfig, new NetListener() {
            @Override
            public void onSuccess(String json) {
                LogTool.d("RandomActionApiModel", "getRandomVerifyCode() -> json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String returnCode = jsonObject.optString("code");
                    String errorMessage = jsonObject.optString("message");
                    boolean noError = ResponseCodes.isSuccess(returnCode);
                    if (noError) {
                        // If the response lacks data, dataObject is null and the next line throws;
                        // the catch below reports this as a parse error.
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        String sessionId = dataObject.optString("session_id");
                        // Stored under the key that VideoDetectApi.submitVideo reads, tying the
                        // later video upload to this action session.
                        SpTool.putString(AliveDetectorApplication.getContext(), "alive_detected_session_id", sessionId);
                        JSONArray actions = dataObject.optJSONArray("actions");
                        parseActions(actions);
                        // Listeners get the current counter value before the caller is given the
                        // action count and starts the processor.
                        DetectorCallbackDispatcher.notifyActionChanged(DetectState.actionCounter.get());
                        if (listener != null) {
                            listener.onProgress(actionSize);
                        }
                    } else {
                        // Clearing isRequesting lets the timeout timer fire again, since
                        // TimeoutDetectApi holds off its overtime notice while a request is in
                        // flight.
                        DetectState.isRequesting.set(false);
                        DetectorCallbackDispatcher.notifyError(returnCode, errorMessage);
                    }
                } catch (Exception e) {
                    DetectState.isRequesting.set(false);
                    LogTool.e("RandomActionApiModel", "" +
                            "getRandomActions() -> Exception: " + e.toString());
                    ErrorCode errorCode = ErrorCode.RESPONSE_DATA_PARSE_ERROR;
                    int code = errorCode.getCode();
                    String message = errorCode.getMessage();
                    DetectorCallbackDispatcher.notifyError(String.valueOf(code), message);
                }
            }

            @Override
            public void onFailure(final int call, final String ex) {
                // Same reset as in the error branches, so a failed request does not keep holding
                // off the session timeout.
                DetectState.isRequesting.set(false);
                LogTool.e("RandomActionApiModel", "onFailure():call=" + ex);
                reportNetworkError();
            }
        });
    }
}
