/*
 * Turns camera preview frames into face-quality checks. While no check is running and none has
 * passed, onPreviewFrame converts one NV21 frame to a rotated bitmap on a pool thread.
 * uploadFaceImage then gzips, AES-encrypts and Base64-encodes that bitmap and posts it with the
 * app key and auth token. The NetListener callbacks write the outcome into the command's KVPair,
 * and complete() maps it to a tip, parsing a 200 body through parseFaceResponse. The DetectState
 * flags are the shared state: picDetecting holds back new requests while one runs,
 * picDetectSuccess stops uploads once a face passes, and videoRecording diverts frames to the
 * listener instead.
 */
package com.chuanglan.alivedetected.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Base64;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.R;
import com.chuanglan.alivedetected.camera.BitmapConverter;
import com.chuanglan.alivedetected.camera.CameraPreview;
import com.chuanglan.alivedetected.constants.DetectState;
import com.chuanglan.alivedetected.constants.ErrorCode;
import com.chuanglan.alivedetected.constants.ResponseCodes;
import com.chuanglan.alivedetected.interfaces.FrameListener;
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
import com.chuanglan.sdk.utils.DataProcessUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectApi {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object.
     */
    private static volatile FaceDetectApi instance;

    private FaceDetectApi() {
    }

    public static FaceDetectApi getInstance() {
        if (null == instance) {
            synchronized (FaceDetectApi.class) {
                if (null == instance) {
                    instance = new FaceDetectApi();
                }
            }
        }
        return instance;
    }

    /**
     * 解析人脸响应
     *
     * @param json     json
     * @param listener listener
     * @return 相应的提示语
     */
    private String parseFaceResponse(String json, FrameListener listener) {
        Context context = AliveDetectorApplication.getContext();

        String tipText = context.getString(R.string.cl_online_alive_detect_tip_start);

        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.optString("code");
            tipText = jsonObject.getString("message");

            if (!ResponseCodes.isSuccess(code)) {

                // Among non-success codes, only 222202 is handled as a detection result rather
                // than an error: it resets the tip to the start prompt and reports the face as
                // absent. Every other code is forwarded to notifyError, and its message becomes
                // the tip.
                if (!"222202".equals(code)) {
                    DetectorCallbackDispatcher.notifyError(code, tipText);
                    return tipText;
                }

                tipText = context.getString(R.string.cl_online_alive_detect_tip_start);
                DetectorCallbackDispatcher.notifyFaceStateChanged(false);

            } else {
                // Only the first face in face_list is checked. An empty list, or a missing data,
                // quality, location or angle object, throws JSONException and lands in the catch
                // as a parse failure.
                JSONArray resultArray = jsonObject.getJSONObject("data").getJSONArray("face_list");
                JSONObject face = resultArray.getJSONObject(0);
                JSONObject qualityObj = face.getJSONObject("quality");

                double completeness = qualityObj.getDouble("completeness");  //人脸完整度

                double illumination = qualityObj.getDouble("illumination"); //人脸亮度

                double blur = qualityObj.getDouble("blur"); //人脸模糊

                JSONObject occlusionObj = qualityObj.getJSONObject("occlusion");

                // optDouble yields NaN for an absent key, and every comparison with NaN is false,
                // so a missing occlusion value never triggers the occlusion tip.
                double rightEye = occlusionObj.optDouble("right_eye");
                double leftEye = occlusionObj.optDouble("left_eye");
                double nose = occlusionObj.optDouble("nose");
                double mouth = occlusionObj.optDouble("mouth");
                double leftCheek = occlusionObj.optDouble("left_cheek");
                double chinContour = occlusionObj.optDouble("chin_contour");
                double rightCheek = occlusionObj.optDouble("right_cheek");

                JSONObject locationObj = face.getJSONObject("location");

                double width = locationObj.getDouble("width"); //宽

                double height = locationObj.getDouble("height"); //高

                JSONObject angleObj = face.getJSONObject("angle");

                double yaw = angleObj.getDouble("yaw"); //水平
                double pitch = angleObj.getDouble("pitch"); //俯仰
                double roll = angleObj.getDouble("roll"); //横滚

                Camera.Size size = CameraPreview.getInstance().getPreviewSize();

                // Completeness 0 is split by box size. With a 640x480 preview, a box narrower than
                // 128 or shorter than 96 counts as no face; a larger one gets the face tip and
                // leaves the face state unchanged.
                if (completeness == 0) {
                    boolean lowWidth = width < (size.width / 5F);
                    boolean lowHeight = height < (size.height / 5F);
                    if (lowWidth || lowHeight) {
                        tipText = context.getString(R.string.cl_online_alive_detect_tip_start);
                        DetectorCallbackDispatcher.notifyFaceStateChanged(false);
                    } else {
                        tipText = context.getString(R.string.cl_online_alive_detect_tip_face);
                    }
                } else {
                    DetectorCallbackDispatcher.notifyFaceStateChanged(true);

                    // The face box must reach half the preview in at least one dimension. For
                    // 640x480, a 300 by 250 box passes because 250 >= 240, while 300 by 200 gets
                    // the distance tip.
                    boolean biggerWidth = width >= (size.width / 2F);
                    boolean biggerHeight = height >= (size.height / 2F);
                    if (!biggerWidth && !biggerHeight) {
                        tipText = context.getString(R.string.cl_online_alive_detect_tip_distance);
                    } else {

                        // Any angle beyond 20 degrees in magnitude, for example yaw -25, resets
                        // the tip to the start prompt and marks the face absent.
                        boolean yawCondition = Math.abs(yaw) > 20;
                        boolean pitchCondition = Math.abs(pitch) > 20;
                        boolean rollCondition = Math.abs(roll) > 20;
                        if (yawCondition || pitchCondition || rollCondition) {
                            tipText = context.getString(R.string.cl_online_alive_detect_tip_start);
                            DetectorCallbackDispatcher.notifyFaceStateChanged(false);
                        } else {

                            // The remaining checks run in order, and the first that fails picks
                            // the tip: illumination at or below 40, then blur of 0.7 or more, then
                            // occlusion above 0.6 for the eyes, 0.7 for nose or mouth, or 0.5 for
                            // cheeks and chin.
                            if (illumination <= 40) {
                                tipText = context.getString(R.string.cl_online_alive_detect_tip_illumination);
                            } else if (blur >= 0.7) {
                                tipText = context.getString(R.string.cl_online_alive_detect_tip_blur);
                            } else if (leftEye > 0.6 || rightEye > 0.6
                                    || nose > 0.7 || mouth > 0.7
                                    || leftCheek > 0.5 || rightCheek > 0.5
                                    || chinContour > 0.5) {
                                tipText = context.getString(R.string.cl_online_alive_detect_tip_occlusion);
                            } else {
                                tipText = context.getString(R.string.cl_online_alive_detect_tip_ok);
                                // Setting picDetectSuccess makes onPreviewFrame stop starting
                                // uploads, so later frames do not reach this branch until the flag
                                // is cleared.
                                DetectState.picDetectSuccess.set(true);
                                DetectorCallbackDispatcher.notifyFaceReady();

                                if (null != listener){
                                    listener.onFaceReady();
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Any missing or mistyped JSON field gives the parse-fail tip and reports
            // RESPONSE_DATA_PARSE_ERROR, with its numeric code sent as a string.
            tipText = context.getString(R.string.cl_online_alive_detect_tip_parse_fail);

            int code = ErrorCode.RESPONSE_DATA_PARSE_ERROR.getCode();
            String msg = ErrorCode.RESPONSE_DATA_PARSE_ERROR.getMessage();
            DetectorCallbackDispatcher.notifyError(String.valueOf(code), msg);
        }

        return tipText;
    }

    private void uploadFaceImage(Bitmap bmp, final KVPair<Integer, String> pair) {
        // The generated string is split into a 16-character AES key and an IV made of the
        // remainder, and the whole string also goes to buildHeaders. A string shorter than 16
        // characters makes substring throw.
        String randoms = KeyGenerator.generate();
        String aesKey = randoms.substring(0, 16);
        String iv = randoms.substring(16);

        // Encoding order is bitmap bytes, then gzip, then AES, then Base64; a receiver must undo
        // these steps in reverse.
        byte[] imgByte = DataProcessUtils.compressForGzip(BitmapConverter.toBytes(bmp));

        imgByte = DataProcessUtils.aesEncrypt(imgByte, aesKey, iv);
        String image = Base64.encodeToString(imgByte, Base64.DEFAULT);

        // The image is sent as a one-element images list, requesting only the quality field that
        // parseFaceResponse reads.
        Map<String, Object> map = new HashMap<>();
        map.put("image", image);
        map.put("image_type", "BASE64");
        map.put("face_field", "quality");

        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);

        Map<String, Object> params = new HashMap<>();
        params.put("app_key", AliveDetectorApplication.getAppKey());
        params.put("auth_token", DetectorConfigManager.getInstance().getConfig().getAuthToken());
        params.put("platform_type", 2);
        params.put("images", list);

        NetClient client = new NetClient("https://api.service.example/identity_auth/faceAlive/v3/imageVerify");
        NetConfig config = new NetConfig();
        config.setConnectTimeout(10000);
        config.setReadTimeout(10000);
        client.post(params, MapFactory.buildHeaders(randoms), config, new NetListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogTool.e("FaceDetectApiModel", "onFailure():call=" + errorMsg);

                // Failure stores the transport error code in the pair, and complete() treats any
                // key other than 200 or 600 as a network failure. notifyError additionally reports
                // NETWORK_EXCEPTION right here.
                pair.setValue(errorCode, errorMsg);

                int code = ErrorCode.NETWORK_EXCEPTION.getCode();
                String msg = ErrorCode.NETWORK_EXCEPTION.getMessage();

                DetectorCallbackDispatcher.notifyError(String.valueOf(code), msg);
            }

            @Override
            public void onSuccess(String jsonString) {
                LogTool.d("FaceDetectApiModel", "json:" + jsonString);
                // Key 200 marks a response body for complete() to parse. The body may still carry
                // a non-success code, which parseFaceResponse handles.
                pair.setValue(200, jsonString);
            }
        });
    }

    public void onPreviewFrame(final byte[] data, final FrameListener listener) {
        LogTool.d("FaceDetectApiModel", "previewCallback() -> alivePicDetectSuccess: "
                + DetectState.picDetectSuccess.get() + ",alivePicDetecting: "
                + DetectState.picDetecting.get() + ",aliveVideoRecording: "
                + DetectState.videoRecording.get());

        // While video is recording, frames go straight to listener.onFrame and no face check
        // starts.
        if (DetectState.videoRecording.get()) {
            if (null != listener) {
                listener.onFrame(data);
            }
            return;
        }

        // picDetecting is set before the command is queued, so frames arriving while a request
        // runs are dropped; complete() clears it again.
        if (!DetectState.picDetectSuccess.get() && !DetectState.picDetecting.get()) {
            DetectState.picDetecting.set(true);

            AsyncPool.newThreadCommand(new AsyncPool.AsyncCommand("onlineImageAliveDetectRequest") {

                @Override
                public void command(KVPair<Integer, String> pair) {
                    try {

                        Camera.Size size = CameraPreview.getInstance().getPreviewSize();

                        // The raw buffer is read as NV21 at the preview size, JPEG-compressed at
                        // quality 80 and decoded back to a Bitmap, since YuvImage only offers JPEG
                        // output.
                        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, stream);
                        Bitmap newBmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                        stream.close();

                        Matrix matrix = new Matrix();
                        // Rotating by 270 degrees swaps the dimensions, so a 640x480 frame becomes
                        // a 480x640 bitmap before upload.
                        matrix.postRotate(270);
                        Bitmap bmp = Bitmap.createBitmap(newBmp, 0, 0, newBmp.getWidth(),
                                newBmp.getHeight(), matrix, true);


                        uploadFaceImage(bmp, pair);

                    } catch (Exception e) {
                        // Key 600 marks a local failure in frame conversion or request building;
                        // complete() maps it to the preview-fail tip.
                        pair.setValue(600, e.getMessage());
                    }
                }

                @Override
                public void complete(long timeCost, KVPair<Integer, String> pair) {
                    // The flag is cleared first so the next preview frame can start a new request
                    // whatever the outcome below.
                    DetectState.picDetecting.set(false);

                    String tipText;

                    if (pair.key == 200) {
                        tipText = parseFaceResponse(pair.value, listener);
                    } else if (pair.key == 600) {
                        tipText = AliveDetectorApplication.getContext().getString(R.string.cl_online_alive_detect_preview_fail);
                    } else {
                        tipText = AliveDetectorApplication.getContext().getString(R.string.cl_online_alive_detect_network_failed);
                    }
                    LogTool.d("FaceDetectApiModel", "用时：" + timeCost + "毫秒");
                    // Every finished request, whatever its outcome, pushes exactly one tip through
                    // notifyStateTipChanged.
                    DetectorCallbackDispatcher.notifyStateTipChanged(tipText);
                }
            });
        }
    }


}
