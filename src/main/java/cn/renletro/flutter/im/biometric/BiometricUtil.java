/*
 * Shows one payment prompt at a time and reports its result. start first checks the platform
 * level, then builds the prompt with its cancel button and closes any prompt still open. It then
 * authenticates under a fresh signal, kept in the static field that cancel() later uses. All
 * callbacks run on the activity's main executor, so TIMPlugin.returnResult is called on the main
 * thread.
 */
package cn.renletro.flutter.im.biometric;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import cn.renletro.flutter.im.plugin.TIMPlugin;

/**
 * The platform's biometric prompt for a payment. Its outcome goes to TIMPlugin.returnResult with
 * the serviceType it was started for: "success", "failed" for a try that was not recognised (the
 * prompt stays), "cancel" when the user or cancel() closes it, "error" otherwise.
 */
public class BiometricUtil {
  private static CancellationSignal cancellationSignal;

  public static void start(Activity activity, String serviceType) {
    // BiometricPrompt needs Android 9 (P); older devices get "error" at once and never see a
    // prompt.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      TIMPlugin.returnResult("error", serviceType);
      return;
    }
    Executor executor = activity.getMainExecutor();
    BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
      .setTitle("验证指纹")
      .setDescription("验证已有指纹，用于支付")
      .setNegativeButton("取消", executor, (dialog, which) -> TIMPlugin.returnResult("cancel", serviceType))
      .build();
    // Cancelling the old signal before it is replaced closes a prompt that is still showing, and
    // that prompt then answers through its own callback for its own serviceType.
    cancel();
    cancellationSignal = new CancellationSignal();
    prompt.authenticate(cancellationSignal, executor, new BiometricPrompt.AuthenticationCallback() {
      @Override
      public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        TIMPlugin.returnResult("success", serviceType);
      }

      @Override
      public void onAuthenticationFailed() {
        TIMPlugin.returnResult("failed", serviceType);
      }

      @Override
      public void onAuthenticationError(int errorCode, CharSequence errString) {
        boolean canceled = errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
          || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED;
        TIMPlugin.returnResult(canceled ? "cancel" : "error", serviceType);
      }
    });
  }

  public static void cancel() {
    if (cancellationSignal != null) {
      cancellationSignal.cancel();
      cancellationSignal = null;
    }
  }
}
