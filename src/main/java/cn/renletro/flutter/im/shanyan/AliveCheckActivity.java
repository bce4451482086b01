package cn.renletro.flutter.im.shanyan;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.jingmeng.sdk.android.alive.ui.api.AliveDetectedResultListener;

/**
 * The liveness screen. startCheck opens it for one check and keeps the listener that gets its
 * outcome.
 */
public class AliveCheckActivity extends AppCompatActivity {
  static AliveDetectedResultListener resultListener;

  public static void startCheck(Context context, String authToken, float threshold, boolean showResult,
                                AliveDetectedResultListener listener) {
    resultListener = listener;
    Intent intent = new Intent(context, AliveCheckActivity.class)
      .putExtra("authToken", authToken)
      .putExtra("threshold", threshold)
      .putExtra("showResult", showResult)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
