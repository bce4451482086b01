/*
 * Gates app start on consent to the privacy documents. On first launch it shows text with two
 * clickable document links and waits for onAgree or disagree. Agreement is stored in
 * SharedPreferences, so later launches call onAgree(null) straight from onCreate. onAgree
 * initializes MMKV and liveness detection through init and initTotal, then opens MainActivity and
 * finishes; disagree ends the process.
 */
package cn.renletro.flutter.im.fim;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.renletro.crazy.R;
import cn.renletro.flutter.im.shanyan.AliveDetectManager;

import com.tencent.mmkv.MMKV;

import java.util.List;

public class ProtocolActivity extends AppCompatActivity {
  public static final String KEY_PROTOCOL = "key_protocol";
  public static final String KEY_IS_AGREE = "key_is_agree";
  MMKV mmkv;
  private SharedPreferences sp;
  FimApplication.RotationObserver mRotationObserver;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_protocol);
    View llProtocol = findViewById(R.id.ll_protocol);
    View bg = findViewById(R.id.bg);
    sp = getSharedPreferences(KEY_PROTOCOL, Context.MODE_PRIVATE);
    // Stored under KEY_IS_AGREE in the KEY_PROTOCOL preferences file; a missing value means the
    // user has not agreed yet.
    boolean isAgree = sp.getBoolean(KEY_IS_AGREE, false);
    if (isAgree) {
      // A null view marks the automatic path, so init receives false and the flag is not written
      // again.
      onAgree(null);
    } else {
      TextView tvContent = findViewById(R.id.tv_content);
      SpannableStringBuilder sb = new SpannableStringBuilder();
      SpannableString intro = new SpannableString("感谢您使用兴动竞技，" +
        "我们非常重视您的个人信息保护，我们依据最新的监管要求更新了");
      SpannableString privacyPolicy = privacyPolicyLink();
      SpannableString userAgreement = userAgreementLink();
      SpannableString readPrompt = new SpannableString("在您使用我们的产品前，" +
        "请您认真阅读");
      // Fresh link spans are built for the second mention of each document rather than reusing the
      // first ones.
      sb.append(intro).append(privacyPolicy).append(userAgreement).append(readPrompt).append(privacyPolicyLink()).append(userAgreementLink()).append(new SpannableString("的全部内容，" +
        "我们将尽全力保护您的合法权益。"));
      tvContent.setText(sb);
      // LinkMovementMethod is what makes the ClickableSpans respond to taps.
      tvContent.setMovementMethod(LinkMovementMethod
        .getInstance());
      bg.setVisibility(View.VISIBLE);
      llProtocol.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The whole text is one span, tinted with mainColor and underlined; a tap opens the privacy page
   * through ACTION_VIEW.
   */
  SpannableString privacyPolicyLink(){
    SpannableString link = new SpannableString("《兴动竞技隐私政策》");
    int colorBlue = ContextCompat.getColor(this, R.color.mainColor);
    link.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        startUrl("http://docs.example/privacy/ys.html");
      }
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(colorBlue);
        ds.setUnderlineText(true);
      }
    }, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return link;
  }
  /**
   * Same as privacyPolicyLink, but it opens the user agreement page.
   */
  SpannableString userAgreementLink(){
    SpannableString link = new SpannableString("《兴动竞技用户协议》");
    int colorBlue = ContextCompat.getColor(this, R.color.mainColor);
    link.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        startUrl("http://docs.example/privacy/xieyi.html");
      }
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(colorBlue);
        ds.setUnderlineText(true);
      }
    }, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return link;
  }

  private void startUrl(String url){
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(intent);
  }

  /**
   * Initializes MMKV and opens the multi-process "android" instance. If check() passes, initTotal
   * runs at once; otherwise a background thread re-checks every second and then posts initTotal
   * back to the main thread. check() returns true here, so the direct path is taken.
   */
  private void init(boolean initUnit) {
    MMKV.initialize(this);
    mmkv = MMKV.mmkvWithID("android", MMKV.MULTI_PROCESS_MODE);
    if (check()) {
      initTotal(initUnit);
    } else {
      // poll until check() passes, then continue on the main thread
      new Thread(){
        @Override
        public void run() {
          super.run();
          boolean check;
          do {
            check = check();
            if (!check) {
              try {
                Thread.sleep(1000);
              } catch (Exception e) {
              }
            }
          }
          while (!check);
          runOnMain(initUnit);
        }
      }.start();
    }
  }

  /**
   * Hands initTotal from the polling thread to the main looper.
   */
  void runOnMain(boolean initUnit) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        initTotal(initUnit);
      }
    });
  }

  void initAliveDetect() {
    AliveDetectManager.initAliveDetect(this.getApplicationContext());
  }

  void initUM() {
  }

  /**
   * True when a running process has this pid and a process name equal to the package name.
   */
  private boolean isMainProcess() {
    ActivityManager am = ((ActivityManager) getSystemService(
      Context.ACTIVITY_SERVICE));
    List<ActivityManager.RunningAppProcessInfo> processInfos
      = am.getRunningAppProcesses();
    String mainProcessName = getPackageName();
    int myPid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
      if (info.pid == myPid && mainProcessName.equals(info.processName)) {
        return true;
      }
    }
    return false;
  }

  void initTotal(boolean initUnit) {
    initAliveDetect();
  }

  /**
   * A non-null view means the user tapped agree, and only then is the flag saved. The fade
   * animation replaces the default transition into MainActivity.
   */
  public void onAgree(View view) {
    init(view!=null);
    if (view != null) {
      sp.edit().putBoolean(KEY_IS_AGREE, true).apply();
    }
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    finish();
  }

  public void disagree(View view) {
    finish();
    // Killing the process after finish ends the whole app, not just this screen.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  boolean check() {
    return true;
  }

}
