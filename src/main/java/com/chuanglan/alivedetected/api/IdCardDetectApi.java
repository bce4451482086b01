/*
 * Uploads ID card photos for recognition and passes the server's JSON to the listener registered
 * in DetectorConfigManager. Each detect overload registers the listener, runs DetectionPrecheck
 * and, if that passes, uploads one side or both. Images are gzipped, AES-encrypted with a
 * per-request key and IV, and Base64-encoded. On success, the front-side name and ID number are
 * replaced by FieldEncryptor output before notifySuccess; network failures become
 * NETWORK_EXCEPTION and parse failures become code 999999.
 */
package com.chuanglan.alivedetected.api;

import android.util.Base64;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.constants.ErrorCode;
import com.chuanglan.alivedetected.constants.ResponseCodes;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.IDetector;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.chuanglan.alivedetected.util.DetectionPrecheck;
import com.chuanglan.alivedetected.util.FieldEncryptor;
import com.chuanglan.alivedetected.util.KeyGenerator;
import com.chuanglan.alivedetected.util.MapFactory;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.utils.DataProcessUtils;
import com.chuanglan.sdk.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class IdCardDetectApi implements IDetector {

    private static volatile IdCardDetectApi instance;

    private IdCardDetectApi() {
    }

    public static IdCardDetectApi getInstance() {
        if (null == instance) {
            synchronized (IdCardDetectApi.class) {
                if (null == instance) {
                    instance = new IdCardDetectApi();
                }
            }
        }
        return instance;
    }

    /**
     * 处理双面解析结果
     *
     * @param json json数据
     */
    private void handleDoubleSideResult(String json) {
        LogTool.d("IdCardDetectedApiModel", "json:" + json);
        try {
            JSONObject object = new JSONObject(json);

            String code = object.optString("code");
            // Responses with a non-success code or without data are still passed on unchanged
            // through notifySuccess, so the listener must check the code itself.
            if (ResponseCodes.isSuccess(code) && object.has("data")) {
                // Android's org.json getString coerces a nested object to its JSON text, so
                // re-parsing accepts data either as an object or as a string holding JSON.
                JSONObject data = new JSONObject(object.getString("data"));
                String frontJson = data.optString("front");
                // A missing front entry gives an empty string, which fails to parse and ends in
                // notifyFailed with 999999.
                JSONObject front = new JSONObject(frontJson);
                String msg = front.optString("message");

                // Fields are encrypted only when the front message is empty or exactly "不完整"; any
                // other message leaves the front as received. The back side is never altered.
                if (StringUtils.isEmpty(msg) || "不完整".equals(msg)) {
                    String name = front.optString("name");
                    String idCardNo = front.optString("id_card_no");

                    name = FieldEncryptor.encrypt(name);
                    idCardNo = FieldEncryptor.encrypt(idCardNo);

                    front.put("name", name);
                    front.put("id_card_no", idCardNo);
                }

                // front and data are fresh objects parsed from strings, so without these puts the
                // encrypted fields would not reach the output.
                data.put("front", front);

                object.put("data", data);
            }

            DetectorConfigManager.getInstance().notifySuccess(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DetectorConfigManager.getInstance().notifyFailed(999999, e.toString());
        }
    }

    /**
     * 处理单面身份证结果
     *
     * @param json json数据
     * @param side 面
     */
    private void handleSingleSideResult(String json, String side) {
        try {
            JSONObject obj = new JSONObject(json);

            String resultCode = obj.optString("code");

            if (ResponseCodes.isSuccess(resultCode)) {

                JSONObject data = new JSONObject(obj.getString("data"));
                // Single-side responses carry the message under "msg" inside data, whereas
                // double-side responses use "message" inside front.
                String msg = data.optString("msg");

                // Only a front-side result has its name and ID number encrypted; a back-side
                // result passes through as received.
                if ((StringUtils.isEmpty(msg) || "不完整".equals(msg)) && "front".equals(side)) {
                    String name = data.optString("name");
                    String idCardNo = data.optString("id_card_no");

                    name = FieldEncryptor.encrypt(name);
                    idCardNo = FieldEncryptor.encrypt(idCardNo);

                    data.put("name", name);
                    data.put("id_card_no", idCardNo);
                    obj.put("data", data);
                }
            }

            DetectorConfigManager.getInstance().notifySuccess(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DetectorConfigManager.getInstance().notifyFailed(999999, e.toString());
        }
    }

    private void uploadIdCardSide(String token, byte[] imageByte, String side) {
        String randoms = KeyGenerator.generate();
        // The key is the first 16 characters of one generated string and the IV is the rest; the
        // whole string also goes to buildHeaders. A string shorter than 16 characters makes
        // substring throw.
        String aesKey = randoms.substring(0, 16);
        String iv = randoms.substring(16);

        imageByte = DataProcessUtils.compressForGzip(imageByte);

        byte[] aesImage = DataProcessUtils.aesEncrypt(imageByte, aesKey, iv);

        String image = Base64.encodeToString(aesImage, Base64.DEFAULT);

        int platformType = 2;

        Map<String, Object> params = MapFactory.newMap(6);

        params.put("platform_type", platformType);
        params.put("app_key", AliveDetectorApplication.getAppKey());
        params.put("auth_token", token);
        params.put("image_type", "BASE64");
        params.put("image", image);
        params.put("side", side);

        NetConfig config = new NetConfig();
        // Asynchronous request with 30-second connect and read timeouts, three times the limit
        // used for the face check.
        config.setAsynchronousRequest(true);
        config.setConnectTimeout(30000);
        config.setReadTimeout(30000);

        NetClient client = new NetClient("https://api.service.example/identity_auth/ocr/new/idCard/v3");
        client.post(params, MapFactory.buildHeaders(randoms), config, new NetListener() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogTool.e("IdCardDetectedApiModel", "onFailure():call=" + errorMsg);

                int code = ErrorCode.NETWORK_EXCEPTION.getCode();
                String msg = ErrorCode.NETWORK_EXCEPTION.getMessage();

                DetectorConfigManager.getInstance().notifyFailed(code, msg);
            }

            @Override
            public void onSuccess(String jsonString) {
                LogTool.d("IdCardDetectedApiModel", "json:" + jsonString);
                // The requested side is passed along so the handler knows whether name and ID
                // number need encrypting.
                handleSingleSideResult(jsonString, side);
            }
        });
    }

    /**
     * 身份证单面拍照片接口
     *
     * @param token 令牌
     * @param side  身份证识别的面
     * @param image 图片二进制数据
     */
    @Override
    public void detect(String token, String side, byte[] image, IDetectedListener listener) {
        // The listener is stored even when DetectionPrecheck.check() returns false, in which case
        // no request is sent.
        DetectorConfigManager.getInstance().setDetectListener(listener);
        if (DetectionPrecheck.check()) {
            uploadIdCardSide(token, image, side);
        }
    }

    /**
     * 身份证双面拍照片接口
     *
     * @param token 令牌
     * @param front 正面图片二进制数据
     * @param back  反面图片二进制数据
     */
    @Override
    public void detect(String token, byte[] front, byte[] back, IDetectedListener listener) {
        DetectorConfigManager.getInstance().setDetectListener(listener);
        if (DetectionPrecheck.check()) {
            uploadIdCardDoubleSide(token, front, back);
        }
    }

    private void uploadIdCardDoubleSide(String token, byte[] front, byte[] back) {
        String randoms = KeyGenerator.generate();
        String aesKey = randoms.substring(0, 16);
        String iv = randoms.substring(16);

        // Both images are gzipped and then encrypted with the one key and IV generated for this
        // request.
        front = DataProcessUtils.compressForGzip(front);
        back = DataProcessUtils.compressForGzip(back);

        byte[] frontCipher = DataProcessUtils.aesEncrypt(front, aesKey, iv);
        byte[] backCipher = DataProcessUtils.aesEncrypt(back, aesKey, iv);

        String frontImage = Base64.encodeToString(frontCipher, Base64.DEFAULT);
        String backImage = Base64.encodeToString(backCipher, Base64.DEFAULT);

        int platformType = 2;

        Map<String, Object> params = MapFactory.newMap(6);

        params.put("platform_type", platformType);
        params.put("app_key", AliveDetectorApplication.getAppKey());
        params.put("auth_token", token);
        params.put("image_type", "BASE64");
        params.put("front_image", frontImage);
        params.put("back_image", backImage);

        NetConfig config = new NetConfig();
        config.setAsynchronousRequest(true);
        config.setConnectTimeout(30000);
        config.setReadTimeout(30000);

        NetClient client = new NetClient("https://api.service.example/identity_auth/ocr/new/idCard/doubleSide/v3");
        client.post(params, MapFactory.buildHeaders(randoms), config, new NetListener() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogTool.e("IdCardDetectedApiModel", "onFailure():call=" + errorMsg);

                // Every failure maps to NETWORK_EXCEPTION, as for single-side uploads.
                int code = ErrorCode.NETWORK_EXCEPTION.getCode();
                String msg = ErrorCode.NETWORK_EXCEPTION.getMessage();

                DetectorConfigManager.getInstance().notifyFailed(code, msg);
            }

            @Override
            public void onSuccess(String jsonString) {
                // The body is not logged here because handleDoubleSideResult logs it on entry.
                handleDoubleSideResult(jsonString);
            }
        });
    }
}
