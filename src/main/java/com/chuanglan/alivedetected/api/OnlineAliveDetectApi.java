/*
 * Runs an online liveness check. start binds the camera preview to the activity and starts the
 * session timeout; each preview frame then goes through face detection. Once a face is ready,
 * random actions are requested, and their count sets the processor timeout (action seconds times
 * action count) before the frame processor is started. When onStateMessage reports the finished
 * video, it goes either to a caller-supplied IVideoRecordListener, which is handed this object to
 * report back through onSuccess or onFailed, or to VideoDetectApi for upload. Shared state lives
 * in DetectState's flags and counter and in the singleton DetectorConfigManager.
 */
package com.chuanglan.alivedetected.api;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.util.Base64;

import com.chuanglan.alivedetected.camera.CameraPreview;
import com.chuanglan.alivedetected.constants.DetectState;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectStarter;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.interfaces.FrameListener;
import com.chuanglan.alivedetected.interfaces.IProgressListener;
import com.chuanglan.alivedetected.interfaces.IStateListener;
import com.chuanglan.alivedetected.interfaces.ITrigger;
import com.chuanglan.alivedetected.interfaces.IVideoRecordListener;
import com.chuanglan.alivedetected.interfaces.IVideoUploadListener;
import com.chuanglan.alivedetected.manager.DetectorCallbackDispatcher;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.chuanglan.alivedetected.processor.Camera1FrameProcessor;
import com.chuanglan.alivedetected.processor.Camera2FrameProcessor;
import com.chuanglan.alivedetected.processor.FrameProcessor;
import com.chuanglan.alivedetected.util.DetectionPrecheck;
import com.chuanglan.alivedetected.util.KeyGenerator;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.utils.DataProcessUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class OnlineAliveDetectApi implements IAliveDetectStarter, CameraPreview.FrameListener, IStateListener,
        IVideoUploadListener {

    private static volatile OnlineAliveDetectApi instance;

    /**
     * Null until initProcessor runs after the first action response, and null again after release;
     * stopCapture and onSuccess call it without a null check, so they must run only after it
     * exists.
     */
    private FrameProcessor cameraProcessor;

    private OnlineAliveDetectApi() {
    }

    public static OnlineAliveDetectApi getInstance() {
        if (instance == null) {
            synchronized (OnlineAliveDetectApi.class) {
                if (instance == null) {
                    instance = new OnlineAliveDetectApi();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early when a processor exists, so the preview size is read only once per processor.
     * Android O (API 26) and later get the Camera2 processor, older versions the Camera1 one, both
     * sized to the current preview resolution.
     */
    private void initProcessor() {
        if (cameraProcessor != null) {
            return;
        }
        // 获取相机预览分辨率
        Camera.Size previewSize = CameraPreview.getInstance().getPreviewSize();
        int previewWidth = previewSize.width;
        int previewHeight = previewSize.height;
        // 相机帧处理组件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cameraProcessor = new Camera2FrameProcessor(previewWidth, previewHeight, this);
        } else {
            cameraProcessor = new Camera1FrameProcessor(previewWidth, previewHeight, this);
        }
    }

    private void stopCapture() {
        cameraProcessor.stop();
    }

    private void uploadVideo(String videoPath) {
        // VideoDetectApi fires this trigger after it has finished encoding the file on its worker
        // thread, which is when capture is stopped.
        ITrigger trigger = () -> stopCapture();
        VideoDetectApi.getInstance().uploadVideo(videoPath, trigger);
    }

    /**
     * Advances the shared action counter each time second reaches a positive multiple of the
     * configured action duration. With actionSecond 3, seconds 3, 6 and 9 each advance it, while
     * 0, 1, 2 and 4 return early; listeners are told the new counter value.
     */
    @Override
    public void onStateCode(int second) {
        String msg = "";
        LogTool.d("OnlineAliveDetectedApiModel", String.format(Locale.CHINA, msg, second));
        SdkConfiguration config = DetectorConfigManager.getInstance().getConfig();
        int actionSecond = config.getActionSecond();
        if (second == 0 || second % actionSecond != 0) {
            return;
        }
        DetectState.actionCounter.set(DetectState.actionCounter.get() + 1);
        DetectorCallbackDispatcher.notifyActionChanged(DetectState.actionCounter.get());
    }

    /**
     * Reads the field into a local once, so a release that nulls the field between the check and
     * the call cannot cause a null dereference.
     */
    private void feedFrame(byte[] frame) {
        FrameProcessor processor = cameraProcessor;
        if (processor != null) {
            processor.process(frame);
        }
    }

    private void requestRandomActions() {
        // RandomActionApi reports the number of actions it received through this listener, and
        // that number starts the processor.
        IProgressListener listener = actionSize -> startProcessor(actionSize);
        RandomActionApi.getInstance().requestActions(listener);
    }

    /**
     * The processor timeout is the per-action duration times the number of actions, for example 5
     * seconds times 3 actions gives 15.
     */
    private int computeActionTimeout(int actionSize) {
        int actionSecond = DetectorConfigManager.getInstance().getConfig().getActionSecond();
        LogTool.d("OnlineAliveDetectedApiModel", "actionSecond: " + actionSecond + ",actionSize: " + actionSize);
        return actionSecond * actionSize;
    }

    private void startProcessor(int actionSize) {
        // Only starts when no detection is running, so a second action response during an active
        // detection does not restart the processor.
        if (!DetectState.isDetecting.get()) {
            initProcessor();
            int timeout = computeActionTimeout(actionSize);
            cameraProcessor.start(timeout);
        }
    }

    /**
     * 将预览帧交给人脸检测：人脸就绪后请求随机动作，之后的帧交给帧处理组件
     */
    @Override
    public void onFrame(byte[] frame) {
        // Face detection calls back onFrame for frames to hand to the processor and onFaceReady to
        // request the random actions; a new listener is created for every preview frame.
        FrameListener listener = new FrameListener() {
            @Override
            public void onFrame(byte[] frame) {
                feedFrame(frame);
            }

            @Override
            public void onFaceReady() {
                requestRandomActions();
            }
        };
        FaceDetectApi.getInstance().onPreviewFrame(frame, listener);
    }

    /**
     * Releases the processor and clears the field, so the next session builds a new one from the
     * preview size current at that time.
     */
    public void release() {
        FrameProcessor processor = cameraProcessor;
        if (processor != null) {
            processor.release();
            cameraProcessor = null;
        }
    }

    /**
     * Called by a custom IVideoRecordListener. The video path string itself, not the file
     * contents, is AES-encrypted with a fresh key: the first 16 characters of the generated string
     * are the key, the rest the IV, and the whole string is sent along as randoms so the receiver
     * can decrypt. The result is submitted as video type URL.
     */
    @Override
    public void onSuccess(String videoPath) {
        LogTool.d("OnlineAliveDetectedApiModel", "onSuccess() -> url: " + videoPath);
        cameraProcessor.stop();
        String randoms = KeyGenerator.generate();
        String aesKey = randoms.substring(0, 16);
        String aesIV = randoms.substring(16);
        byte[] bytes = videoPath.getBytes();
        byte[] cipherBytes = DataProcessUtils.aesEncrypt(bytes, aesKey, aesIV);
        String base64 = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
        Map<String, Object> map = new HashMap<>();
        map.put("base64", base64);
        map.put("randoms", randoms);
        JSONObject jsonObject = new JSONObject(map);
        VideoDetectApi.getInstance().submitVideo("URL", jsonObject.toString());
    }

    @Override
    public void onFailed(int code, String message) {
        // A failure reported by the custom video handler is forwarded as an error, with the
        // numeric code turned into a string.
        DetectorCallbackDispatcher.notifyError(String.valueOf(code), message);
    }

    /**
     * 开始活体检测入口
     */
    @Override
    public void start(SdkConfiguration config, IAliveDetectedListener listener) {
        // The config and listener are stored before the null check, so the failure below can still
        // reach the caller's listener.
        DetectorConfigManager.getInstance().setConfig(config);
        DetectorConfigManager.getInstance().setAliveDetectedListener(listener);
        if (config == null) {
            int code = 22222;
            String msg = "SdkConfiguration is null, please create SdkConfiguration object when call " +
                    "OnlineAliveDetectorApi.getInstance().start() method!";
            DetectorConfigManager.getInstance().notifyFailed(code, msg);
            return;
        }
        // DetectionPrecheck handles its own reporting; this method just stops when it fails.
        if (!DetectionPrecheck.check()) {
            return;
        }
        // The activity is held through a weak reference and may already have been collected, which
        // is reported as a failure.
        Activity activity = config.getActivityWeakReference().get();
        if (activity == null) {
            int code = 22222;
            String msg = "Activity is null!";
            DetectorConfigManager.getInstance().notifyFailed(code, msg);
            return;
        }
        // Shared flags and the action counter are reset before the preview is bound, so frames of
        // the new session start from reset state.
        DetectState.reset();
        CameraPreview.getInstance().setFrameListener(this);
        CameraPreview.getInstance().bindActivity(activity);
        DetectorCallbackDispatcher.notifyReady();
        // 开启超时定时器，到达指定时间立即返回
        TimeoutDetectApi.getInstance().startTimer();
    }

    /**
     * msg carries the recorded video's path. Both flags are cleared first so a new detection can
     * start. A custom record listener, when set, takes over and the built-in upload is skipped.
     */
    @Override
    public void onStateMessage(String msg) {
        DetectState.isDetecting.set(false);
        DetectState.isRecording.set(false);
        // 检查是否需要自定义视频处理
        IVideoRecordListener listener = DetectorConfigManager.getInstance().getVideoRecordListener();
        if (listener != null) {
            listener.onComplete(msg, this);
            return;
        }
        // 上传视频进行检测
        uploadVideo(msg);
    }
}
