/*
 * Sends a recorded liveness video to the server and turns its verdict into callbacks. uploadVideo
 * converts the file through BitmapConverter on a worker thread, gzips and AES-encrypts it with a
 * fresh key and IV, and packs the Base64 ciphertext and key material into a JSON string; on
 * success it calls submitVideo with type BASE64, otherwise it reports the error. submitVideo, also
 * called by OnlineAliveDetectApi with type URL, posts the video with the app key, auth token and
 * the session id saved by RandomActionApi, and passes randoms to MapFactory.createHeaders.
 * onPassed is called only for a success code with action_verify equal to pass; every other outcome
 * goes to notifyError.
 */
package com.chuanglan.alivedetected.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.R;
import com.chuanglan.alivedetected.camera.BitmapConverter;
import com.chuanglan.alivedetected.constants.ErrorCode;
import com.chuanglan.alivedetected.constants.ResponseCodes;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.interfaces.ITrigger;
import com.chuanglan.alivedetected.manager.DetectorCallbackDispatcher;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.chuanglan.alivedetected.util.KeyGenerator;
import com.chuanglan.alivedetected.util.MapFactory;
import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;
import com.chuanglan.sdk.tools.KVPair;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.tools.SpTool;
import com.chuanglan.sdk.utils.DataProcessUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetectApi {

    private static volatile VideoDetectApi instance;

    private VideoDetectApi() {
    }

    public static VideoDetectApi getInstance() {
        if (instance == null) {
            synchronized (VideoDetectApi.class) {
                if (instance == null) {
                    instance = new VideoDetectApi();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the server codes listed in the switch to localized string resources; any other code
     * gets the network-error text. The server's code itself is passed on unchanged with the
     * message.
     */
    private void reportErrorCode(String code) {
        Context context = AliveDetectorApplication.getContext();
        int id;
        switch (code) {
            case "216507":
                id = R.string.cl_online_alive_detect_multiple_faces;
                break;
            case "216434":
                id = R.string.cl_online_alive_detect_not_match;
                break;
            case "216501":    //未检测到人脸
                id = R.string.cl_online_alive_detect_not_face;
                break;
            case "216908":
                id = R.string.cl_online_alive_detect_face_blur;
                break;
            case "000998":
                id = R.string.cl_online_alive_detect_no_money;
                break;
            default:
                id = R.string.cl_online_alive_detect_network_error;
                break;
        }
        String message = context.getString(id);
        reportResult(code, message);
    }

    // 活体检测失败直接返回给开发者
    private void reportResult(String code, String message) {
        DetectorCallbackDispatcher.notifyError(code, message);
    }

    /**
     * getJSONObject throws when data is missing, which the catch reports as a parse error; a
     * missing score becomes NaN through optDouble and is only logged.
     */
    private void parseVideoResult(String json) {
        DetectorCallbackDispatcher.notifyStateTipChanged("");
        try {
            JSONObject jsonObject = new JSONObject(json);
            String returnCode = jsonObject.optString("code");
            jsonObject.optString("message");
            boolean noError = ResponseCodes.isSuccess(returnCode);
            if (noError) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String actionVerify = dataObject.optString("action_verify");
                double score = dataObject.optDouble("score");
                LogTool.d("VideoDetectApiModel", score + "");
                // Any action_verify value other than exactly pass, including a missing one, is
                // reported as not passed. When no listener is stored, a pass produces no callback.
                if ("pass".equals(actionVerify)) {
                    IAliveDetectedListener listener = DetectorConfigManager.getInstance().getAliveDetectedListener();
                    if (listener != null) {
                        listener.onPassed();
                    }
                } else {
                    ErrorCode errorCode = ErrorCode.ALIVE_DETECTED_NOT_PASS;
                    int code = errorCode.getCode();
                    String message = errorCode.getMessage();
                    reportResult(String.valueOf(code), message);
                }
            } else {
                reportErrorCode(returnCode);
                return;
            }
        } catch (Exception e) {
            ErrorCode errorCode = ErrorCode.RESPONSE_DATA_PARSE_ERROR;
            int code = errorCode.getCode();
            String message = errorCode.getMessage();
            reportResult(String.valueOf(code), message);
        }
    }

    /**
     * A null or empty path is rejected before any work is queued on a thread.
     */
    public void uploadVideo(final String fileUrl, final ITrigger trigger) {
        boolean isEmpty = TextUtils.isEmpty(fileUrl);
        if (isEmpty) {
            ErrorCode errorCode = ErrorCode.VIDEO_PARSE_ERROR;
            int code = errorCode.getCode();
            String message = errorCode.getMessage();
            DetectorCallbackDispatcher.notifyError(String.valueOf(code), message);
            return;
        }
        AsyncPool.AsyncCommand command = new AsyncPool.AsyncCommand("onlineVideoAliveDetectToBase64") {
            @Override
            public void command(KVPair<Integer, String> result) {
                // A fresh key per upload: the first 16 characters are the AES key, the remainder
                // the IV, and the whole string goes along as randoms.
                String randoms = KeyGenerator.generate();
                String aesKey = randoms.substring(0, 16);
                String aesIV = randoms.substring(16);
                try {
                    byte[] bytes = DataProcessUtils.compressForGzip(BitmapConverter.convert(fileUrl));
                    byte[] cipherBytes = DataProcessUtils.aesEncrypt(bytes, aesKey, aesIV);
                    String base64 = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
                    Map<String, Object> map = new HashMap<>();
                    map.put("base64", base64);
                    map.put("randoms", randoms);
                    JSONObject jsonObject = new JSONObject(map);
                    result.setValue(200, jsonObject.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    result.setValue(500, e.toString());
                }
                // The trigger runs after encoding whether it succeeded or not, so capture is
                // stopped in both cases.
                if (trigger != null) {
                    trigger.trigger();
                }
            }

            @Override
            public void complete(long consume, KVPair<Integer, String> result) {
                // Code 200 is set only by the successful encoding path, so only a complete encoded
                // payload is submitted.
                if (result.key == 200) {
                    submitVideo("BASE64", result.value);
                } else {
                    DetectorCallbackDispatcher.notifyError(String.valueOf(result.key), result.value);
                }
            }
        };
        AsyncPool.newThreadCommand(command);
    }

    /**
     * If jsonString is not valid JSON, the exception is only printed and the request still goes
     * out with base64 and randoms at their initial values.
     */
    public void submitVideo(String videoType, String jsonString) {
        DetectorCallbackDispatcher.notifyStateTipChanged("");
        DetectorCallbackDispatcher.notifyStartDetect();
        String randoms = "";
        String base64 = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            base64 = jsonObject.optString("base64");
            randoms = jsonObject.optString("randoms");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkConfiguration config = DetectorConfigManager.getInstance().getConfig();
        String authToken = config.getAuthToken();
        // Reads the session id saved by RandomActionApi's action request, falling back to the
        // given default when none is stored.
        String sessionId = SpTool.getString(AliveDetectorApplication.getContext(), "alive_detected_session_id", "");
        final Map<String, Object> map = MapFactory.createParams(5);
        map.put("app_key", AliveDetectorApplication.getAppKey());
        map.put("auth_token", authToken);
        map.put("platform_type", 2);
        map.put("video_type", videoType);
        map.put("session_id", sessionId);
        map.put("video", base64);

        NetConfig netConfig = new NetConfig();
        netConfig.setAsynchronousRequest(true);
        netConfig.setConnectTimeout(30000);
        netConfig.setReadTimeout(30000);
        NetListener listener = new NetListener() {
            @Override
            public void onSuccess(String json) {
                LogTool.d("VideoDetectApiModel", "uploadVideoBase64() -> json: " + json);
                // Completion is signalled before parsing on both the success and failure paths, so
                // the start notified at the top of submitVideo is always paired with a completion.
                DetectorCallbackDispatcher.notifyDetectComplete();
                parseVideoResult(json);
            }

            @Override
            public void onFailure(int call, final String ex) {
                LogTool.e("VideoDetectApiModel", "onFailure():call=" + ex);
                DetectorCallbackDispatcher.notifyDetectComplete();
                ErrorCode errorCode = ErrorCode.NETWORK_EXCEPTION;
                int code = errorCode.getCode();
                String message = errorCode.getMessage();
                reportResult(String.valueOf(code), message);
            }
        };

        NetClient client = new NetClient("https://identity-service.example/identity_auth/faceAlive/v3/videoVerify");
        // The ciphertext travels in the body, while the randoms needed to decrypt it go to
        // MapFactory.createHeaders to build the request headers.
        client.post(map, MapFactory.createHeaders(randoms), netConfig, listener);
    }
}
