/*
 * One check runs in this order. startCheck stores the listener and launches the screen. onCreate
 * builds the SDK configuration, registers the screen for the recorded video and starts detection.
 * onComplete passes the video through the shared ShanyanModel and TIMPlugin, then waits for the
 * matching upload result. onPassed, onError or onOverTime answer the listener through finishWith,
 * and a screen destroyed before any of them cancels instead.
 */
package cn.renletro.flutter.im.shanyan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.renletro.flutter.im.fim.AppStoreOwner;
import cn.renletro.flutter.im.plugin.TIMPlugin;

import com.chuanglan.alivedetected.camera.CameraPreview;
import com.chuanglan.alivedetected.entity.OnlineAliveBean;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.interfaces.IVideoRecordListener;
import com.chuanglan.alivedetected.interfaces.IVideoUploadListener;
import com.chuanglan.alivedetected.interfaces.factory.ProxyFactory;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.jingmeng.sdk.android.alive.ui.api.AliveDetectedResultListener;
import com.jingmeng.sdk.android.alive.ui.api.AliveUiEngine;

import java.util.List;
import java.util.function.Consumer;

/**
 * The liveness screen. startCheck opens it for one check and keeps the listener that gets its
 * outcome. It runs the SDK's online liveness with the settings given to AliveUiEngine, shows the
 * camera preview on its own surface, hands the recorded video to Flutter for upload and passes the
 * uploaded path on to the SDK for the verdict. The SDK releases the camera when the screen stops.
 */
public class AliveCheckActivity extends AppCompatActivity implements IAliveDetectedListener, IVideoRecordListener {
  /**
   * Static so that startCheck can hand the listener to an instance it does not construct;
   * whichever of finishWith and onDestroy takes it first clears it, so the listener is answered
   * once.
   */
  static AliveDetectedResultListener resultListener;
  private ShanyanModel model;

  public static void startCheck(Context context, String authToken, float threshold, boolean showResult,
                                AliveDetectedResultListener listener) {
    resultListener = listener;
    // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
    // start the screen.
    Intent intent = new Intent(context, AliveCheckActivity.class)
      .putExtra("authToken", authToken)
      .putExtra("threshold", threshold)
      .putExtra("showResult", showResult)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The application must implement AppStoreOwner; the model is the process-wide instance, so
    // values set elsewhere in the process reach this screen.
    model = ((AppStoreOwner) getApplication()).fetchAppViewModel(ShanyanModel.class);
    SurfaceView surfaceView = new SurfaceView(this);
    setContentView(surfaceView);
    AliveUiEngine engine = AliveUiEngine.getInstance();
    SdkConfiguration config = new SdkConfiguration.Builder()
      .setActivity(this)
      .setAuthToken(getIntent().getStringExtra("authToken"))
      .setActionSize(engine.getActionSize())
      .setActionSecond(engine.getActionSecond())
      .setSecurityLevel(engine.getSecurityLevel())
      .setTimeout(engine.getTimeout())
      .setSurfaceView(surfaceView)
      .setICameraConfig(camera -> camera.getParameters().getPreviewSize())
      .build();
    // Registered before startDetect, so the video of this run comes to onComplete.
    DetectorConfigManager.getInstance().setVideoRecordListener(this);
    ProxyFactory.createStartProxy().startDetect(config, this);
    surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // The preview starts only once the surface exists, which happens after setContentView
        // attaches the view.
        CameraPreview.getInstance().startPreview(holder);
      }

      @Override
      public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
      }

      @Override
      public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
      }
    });
  }

  /** Answers the listener once; leaving the screen before an outcome cancels the check. */
  private void finishWith(Consumer<AliveDetectedResultListener> outcome) {
    runOnUiThread(() -> {
      // Read and cleared on the UI thread, the same thread onDestroy runs on, so an outcome and
      // the cancel in onDestroy cannot both reach the listener.
      AliveDetectedResultListener listener = resultListener;
      resultListener = null;
      if (listener != null) {
        outcome.accept(listener);
      }
      finish();
    });
  }

  @Override
  protected void onDestroy() {
    // A listener still present means no outcome was given, so it is cancelled; the video listener
    // is dropped so the SDK no longer calls this screen.
    AliveDetectedResultListener listener = resultListener;
    resultListener = null;
    DetectorConfigManager.getInstance().setVideoRecordListener(null);
    super.onDestroy();
    if (listener != null) {
      listener.cancel("用户取消");
    }
  }

  @Override
  public void onComplete(String videoPath, IVideoUploadListener uploadListener) {
    runOnUiThread(() -> {
      model.videoPath.setValue(videoPath);
      // LiveData hands a new observer its latest value at once, and that value can belong to an
      // earlier upload; matching localPath against this video skips it, and the observer is
      // removed after the first match.
      model.uploadResult.observe(this, uploaded -> {
        if (uploaded != null && videoPath.equals(uploaded.localPath)) {
          model.uploadResult.removeObservers(this);
          uploadListener.onSuccess(uploaded.serverPath);
        }
      });
      // Flutter is told only after the observer is in place, so a quick result is not missed.
      TIMPlugin.notifyFlutterUploadVideo(videoPath);
    });
  }

  @Override
  public void onReceivedActions(List<OnlineAliveBean> onlineAliveBeanList) {
    StringBuilder motion = new StringBuilder();
    for (OnlineAliveBean bean : onlineAliveBeanList) {
      // Codes are joined with commas in the SDK's order: codes 1 and 3 give "1,3".
      motion.append(motion.length() == 0 ? "" : ",").append(bean.getCode());
    }
    model.motion.postValue(motion.toString());
  }

  @Override
  public void onPassed() {
    // The score is whatever the model holds at this moment, or null if nothing has set it.
    finishWith(listener -> listener.success(model.score.getValue()));
  }

  @Override
  public void onError(String code, String msg) {
    // Only msg reaches the listener; code is dropped.
    finishWith(listener -> listener.fail(msg));
  }

  @Override
  public void onOverTime() {
    finishWith(listener -> listener.fail("检测超时"));
  }

  @Override
  public void onReady() {
  }

  @Override
  public void onStateTipChanged(String text) {
  }

  @Override
  public void onActionChanged(int type) {
  }

  @Override
  public void onFaceReady() {
  }

  @Override
  public void onStartDetect() {
  }

  @Override
  public void onDetectComplete() {
  }

  @Override
  public void onFaceStateChanged(boolean b) {
  }
}
