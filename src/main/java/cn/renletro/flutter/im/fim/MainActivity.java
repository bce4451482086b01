/*
 * Hosts the Flutter UI and bridges device state to it through TIMPlugin. Launch intents are parsed
 * into a ParamInfo and handed to the plugin. Battery level, GPS provider state, keyboard height,
 * night mode and back presses are pushed to Flutter as small JSON strings on TIMPlugin.mEventSink.
 * A proximity listener switches audio between speaker and earpiece, and a screen-off wake lock is
 * held while the earpiece is in use. Most state is static (mActivity, audioManager, mWakeLock,
 * receivers, the SoundPool) so plugin code can call in without an instance, which means onCreate
 * must run before those static helpers are used.
 */
package cn.renletro.flutter.im.fim;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.renletro.crazy.R;
import cn.renletro.flutter.im.floater.FloatingService;
import cn.renletro.flutter.im.model.ParamInfo;
import cn.renletro.flutter.im.permission.PermissionUtil;
import cn.renletro.flutter.im.plugin.TIMPlugin;
import cn.renletro.flutter.im.uni.GlobalProvider;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MainActivity extends FlutterActivity implements ViewTreeObserver.OnGlobalLayoutListener {
  /**
   * Set in onCreate and configureFlutterEngine; the static register methods register their
   * receivers on it, so an activity must have been created before they are called.
   */
  public static Activity mActivity;
  public static AudioManager audioManager;
  public static PowerManager.WakeLock mWakeLock;
  public static SensorManager mSensorManager;
  /**
   * When true, onPause starts FloatingService so the floating window shows while the app is in the
   * background.
   */
  public static boolean voiceStatus = false;
  public static Sensor mSensor;
  /**
   * When true, the back key is forwarded to Flutter as an onBackPressed event instead of being
   * handled by the activity.
   */
  public static boolean needInterceptBackButton = false;

  /**
   * A proximity reading of 0 (something near the sensor) selects the earpiece, and any other
   * reading selects the speaker; for example, values[0] = 5.0 calls setChangeSpeakerMode(true,
   * true).
   */
  public static final SensorEventListener mSensorEventListener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
        setChangeSpeakerMode(event.values[0] != 0.0, true);
      }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
  };

  private PowerManager mPowerManager;
  public static BroadcastReceiver gpsStateReceiver;

  /**
   * Starts as true, so the first GPS check only emits an event when GPS is found disabled.
   */
  static boolean currentGPSState = true;

  public static BroadcastReceiver batteryChangedReceiver;

  /**
   * Last percent sent to Flutter; because it starts at 0, a first reading of 0% produces no event.
   */
  static int batteryPercent = 0;
  BroadcastReceiver receiver;
  /**
   * True between onResume and onPause; setTopApp plays its sound only while this is true.
   */
  static boolean resumed;
  /**
   * The pool and sample currently ringing; each startPlayVoice replaces them and stopPokeVoice
   * releases them.
   */
  static SoundPool sp;
  static int soundId;
  private static int currentVolume = 0;//当前音量

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before mActivity is set, which works because parseParam only reads the launching
    // intent.
    parseParam(getIntent().getExtras());
    mActivity = this;
    initBroadcastReceiver();
    audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    mPowerManager = ((PowerManager)getSystemService(POWER_SERVICE));
    // A proximity wake lock turns the screen off while the phone is held to the ear;
    // setChangeSpeakerMode acquires it in earpiece mode and releases it in speaker mode.
    mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG");
    initSensorEvent();

    //通知栏渠道设置
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isBrandOppo()) {
      NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      // The channel is created only when it is absent, so settings on an existing channel are left
      // as they are.
      if (notificationManager.getNotificationChannel("oppo_xq_push") == null) {
        NotificationChannel notificationChannel = new NotificationChannel("oppo_xq_push", "兴动竞技消息", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(true);
        notificationChannel.setDescription("兴动竞技推送");
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationManager.createNotificationChannel(notificationChannel);
      }
    }
  }

  @Override
  public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    mActivity = this;
    registerCustomPlugin(flutterEngine);

  }

  void initSensorEvent() {
    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    //获取传感器
    Log.e("====获取传感器====", "dsfsdfdfs----------->");
  }

  /**
   * 切换扬声器/听筒模式
   * @param useSpeaker true 切换为扬声器，false 切换为听筒
   * @param fromListener 是否由距离传感器触发
   */
  public static void setChangeSpeakerMode(boolean useSpeaker, boolean fromListener) {
    if (audioManager != null) {
      if (useSpeaker) {
        // Flutter is told only when the sensor causes an actual switch: false when moving from
        // earpiece to speaker. A call while the speaker is already on sends nothing.
        if (fromListener && !audioManager.isSpeakerphoneOn()) {
          TIMPlugin.onSensorChanged(false);
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        if (mWakeLock.isHeld()) {
          mWakeLock.release();
        }
      } else {
        // The mirror case: true is sent only when the sensor moves audio from the speaker to the
        // earpiece.
        if (fromListener && audioManager.isSpeakerphoneOn()) {
          TIMPlugin.onSensorChanged(true);
        }
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(false);
        if (!mWakeLock.isHeld()) {
          // A timed acquire, so the lock lapses after ten minutes even if speaker mode never comes
          // back.
          mWakeLock.acquire(10 * 60 * 1000L); //10min
        }
      }
    }
  }

  /**
   * 监听深色主题
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Masking keeps only the night bits of uiMode. Flutter gets 1 for night and 2 for day, and an
    // undefined mode sends nothing.
    switch (newConfig.uiMode&Configuration.UI_MODE_NIGHT_MASK) {
      case Configuration.UI_MODE_NIGHT_YES:
        Log.e("=======", "=====开启夜间模式====");
        TIMPlugin.uiModeChange(1);
        break;
      case Configuration.UI_MODE_NIGHT_NO:
        Log.e("=======", "=====关闭夜间模式====");
        TIMPlugin.uiModeChange(2);
        break;
    }
  }

  void initBroadcastReceiver() {
    IntentFilter intentFilter = new IntentFilter("cn.renletro.flutter.im.uni");
    // On each broadcast, the stored "options" string is read from GlobalProvider and passed to
    // TIMPlugin.startPay as JSON; options that fail to parse are only printed.
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String options = GlobalProvider.getString(FimApplication.mContext, "options");
        try {
          JSONObject jsonObject = new JSONObject(options);
          TIMPlugin.startPay(jsonObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    };
    // Not exported, so only broadcasts from this app reach it; onDestroy unregisters it.
    ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
  }


  // 注册广播
  public static void registerActionBatteryChanged() {
    Log.d("ContentValues", "gpsStateReceiver: registerActionBatteryChanged");
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    batteryChangedReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
          //注册广播回调
        int percent = (intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL) * 100 / intent.getExtras().getInt(BatteryManager.EXTRA_SCALE));
        // An event is sent only when a sink exists and the percent differs from the last one sent.
        // The percent comes from integer math, level*100/scale, so level 45 of scale 50 gives 90,
        // and fractions are truncated.
        if (TIMPlugin.mEventSink != null && MainActivity.batteryPercent != percent) {
          MainActivity.batteryPercent = percent;
          TIMPlugin.mEventSink.success("{\"actionBatteryChanged\":\"" + percent + "\"}");
        }

      }
    };
    // Registered on whatever activity mActivity currently is; onDestroy tries to unregister it
    // from the instance being destroyed.
    mActivity.registerReceiver(batteryChangedReceiver, intentFilter);
  }

  public static void registerGPSStateChange() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
    // Checked once at registration, so a GPS that is already off is reported before any
    // provider-change broadcast arrives.
    getGPSState(mActivity);
    gpsStateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
          getGPSState(context);
        }
      }
    };
    mActivity.registerReceiver(gpsStateReceiver, filter);
  }

  /**
   * currentGPSState is updated only when an event is actually sent, so a change seen while there
   * is no sink is still reported on a later check.
   */
  private static void getGPSState(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    if (TIMPlugin.mEventSink != null) {
      if (TIMPlugin.mEventSink != null && MainActivity.currentGPSState != gpsEnabled) {
        MainActivity.currentGPSState = gpsEnabled;
        TIMPlugin.mEventSink.success("{\"currentGPSStateChanged\":" + gpsEnabled + "}");
      }
    }
  }

  private void registerCustomPlugin(FlutterEngine flutterEngine) {
    TIMPlugin.registerTIMPlugin(flutterEngine);

  }


  @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      // Each request code answers its own pending Flutter result with true only for RESULT_OK;
      // codes 997 and 998 both answer the update-permission result.
      if (requestCode == 997) {
        TIMPlugin.setUpdatePermissionResult.success(resultCode == Activity.RESULT_OK);
      } else if (requestCode == 998) {
        TIMPlugin.setUpdatePermissionResult.success(resultCode == Activity.RESULT_OK);
      } else if (requestCode == PermissionUtil.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS){
        TIMPlugin.setBackstageWhiteListPermissionResult.success(resultCode == Activity.RESULT_OK);
      } else if (requestCode == 1000) {   //设置权限
        TIMPlugin.settingPermissionResult.success(resultCode == Activity.RESULT_OK);
      } else if (requestCode == 1001) {
        TIMPlugin.setNoticePermissionResult.success(resultCode == Activity.RESULT_OK);
      }
    }

  public void setPushSetting() {
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    // Coming to the foreground resets the unread count, clears the notification with id 0 and
    // stops the floating window.
    TIMPlugin.msgCount = 0;
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(0);
    stopService(new Intent(mActivity, FloatingService.class));
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    if (voiceStatus) {
      startService(new Intent(mActivity, FloatingService.class));
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && needInterceptBackButton) {
      TIMPlugin.mEventSink.success("{\"onBackPressed\":\"\"}");
      // The event goes to Flutter, and returning false without calling super means the activity
      // does not handle this back press itself.
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(receiver);
    // batteryChangedReceiver is static and may have been registered on another instance.
    // Unregistering an unknown receiver throws, hence the catch.
    try {
      if(batteryChangedReceiver != null) unregisterReceiver(batteryChangedReceiver);
    } catch (Exception e) {
    }
    // The same holds for gpsStateReceiver; once unregistered, the next screen registers it again.
    try {
      if(gpsStateReceiver != null) unregisterReceiver(gpsStateReceiver);
      gpsStateReceiver = null;
    } catch (Exception e) {
    }
  }

  /**
   * Scans up to 100 running tasks for one whose top activity belongs to this package and moves the
   * first match to the front. The sound then plays only if the activity is already resumed.
   */
  public static void setTopApp(Context context, String voiceFile) {
    ActivityManager activityManager = (ActivityManager) context
      .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
    for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos){
      if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())){
        activityManager.moveTaskToFront(runningTaskInfo.id, 0);
        break;
      }
    }
    if (resumed) {
      startPlayVoice(context, voiceFile);
    }
  }

  /**
   * Any earlier pool is stopped and released first, so only one ring sound plays at a time.
   * "chuo.mp3" selects R.raw.voice, "hang_up.mp3" selects R.raw.hang_up, and any other name falls
   * back to call_ring.
   */
  public static void startPlayVoice(Context context,String voiceFile) {
    stopPokeVoice();
    sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    //参数3：音频的质量. 此参数无效果，默认为0；
    int audioResId = R.raw.call_ring;
    if (voiceFile.equals("chuo.mp3")) {
      audioResId = R.raw.voice;
    } else if (voiceFile.equals("hang_up.mp3")) {
      audioResId = R.raw.hang_up;
    }
    soundId = sp.load(context, audioResId, 1);
    sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Playback waits for the load-complete callback. A loop value of -1 repeats the sound
        // until stopPokeVoice is called, at full left and right volume and normal rate.
        sp.play(soundId, 1f,
          1f, 0, -1, 1);
        //调用播放，传入soundID
      }
    });
  }

  public static void stopPokeVoice() {
    try {
      // sp is null before the first playback. The catch covers that. Each playback makes a new
      // pool, so this one is released.
      sp.stop(soundId);
      sp.release();
    } catch (Exception e) {
    }
  }

  /**
   * True only when a process whose name matches this app's process name reports foreground
   * importance.
   */
  public static boolean isRunningForeground(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(context.getApplicationInfo().processName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reads two sources in order: the URI query of a scheme launch, then the extras bundle. When
   * extras are present they always yield a ParamInfo, and that ParamInfo replaces the one set from
   * the URI.
   */
  private void parseParam(Bundle extras) {
    Intent intent = getIntent();
    String scheme = intent.getScheme();
    Log.e("info", "============scheme============  "+ scheme);
    ParamInfo paramInfo = null;
    if (scheme != null) {
      Uri data = getIntent().getData();
      if (data != null) {
        String download = data.getQueryParameter("download");
        String prePayId = data.getQueryParameter("prepayId");
        String appId = data.getQueryParameter("appId");
        // download takes precedence over prepayId. If neither is present, null is passed to
        // setParamInfo.
        if (!TextUtils.isEmpty(download)) {
          paramInfo = new ParamInfo(download);
        }
        else if (!TextUtils.isEmpty(prePayId)) {
          paramInfo = new ParamInfo(prePayId,appId);
        }
        Log.e("info", "============TIMPlugin============  "+ paramInfo);
        TIMPlugin.setParamInfo(paramInfo);
      }
    }
    if (extras != null) {
      String data = extras.getString("data");
      String prePayId = extras.getString("prepayId");
      String appId = extras.getString("appId");
      Log.e("info", "============jpush============  "+ appId);
      //极光推送
      String title = extras.getString("jPush_Title");
      String content = extras.getString("jPush_Content");
      String extra = extras.getString("jPush_Ext");
      Log.e("info", "------JPush--"+ title + ";"+ content + ";"+ extra);
      // A push extra whose JSON has an "Ext" key sets only peer and returns early, skipping every
      // branch below. If parsing fails or the key is missing, the code falls through to the "data"
      // handling.
      if (!TextUtils.isEmpty(extra)) {
        try {
          JSONObject jsonObject = new JSONObject(extra);
          String ext = jsonObject.getString("Ext");
          ParamInfo info = new ParamInfo();
          info.peer = ext;
          TIMPlugin.setParamInfo(info);
          return;
        }catch (Exception e){}
      }
      Log.e("info", "------CC--"+ data);
      if (!TextUtils.isEmpty(data)) {
        String peer = null;
        String phone = null;
        String token = null;
        String uniAppId = null;
        String uniAppData = null;
        // Each key is optional. A parse error leaves the remaining fields null, and a ParamInfo is
        // still built from whatever was read.
        try {
          JSONObject jsonObject = new JSONObject(data);
          if (jsonObject.has("peer"))
            peer = jsonObject.getString("peer");
          if (jsonObject.has("token"))
            token = jsonObject.getString("token");
          if (jsonObject.has("phoneNum"))
            phone = jsonObject.getString("phoneNum");
          if (jsonObject.has("uniAppId"))
            uniAppId = jsonObject.getString("uniAppId");
          if (jsonObject.has("uniAppData"))
            uniAppData = jsonObject.getString("uniAppData");
        } catch (Exception e) {
        }
        paramInfo = new ParamInfo();
        paramInfo.peer = peer;
        paramInfo.token = token;
        paramInfo.phone = phone;
        paramInfo.uniAppId = uniAppId;
        paramInfo.uniAppData = uniAppData;
      } else if (!TextUtils.isEmpty(prePayId)) {
        paramInfo = new ParamInfo(prePayId,appId);
        Log.e("ParamInfo", "======info====="+ paramInfo);
      } else {
        // Fallback used when neither data nor prepayId is present; any key missing from the bundle
        // is passed on as null.
        String agent = extras.getString("agent");
        String phone = extras.getString("phone");
        String clubId = extras.getString("clubId");
        String clubName = extras.getString("clubName");
        String debugStr = extras.getString("debugStr");
        String gameName = extras.getString("gameName");
        paramInfo = new ParamInfo(agent,phone,clubId,clubName,debugStr,gameName,null,null);
        Log.e("ParamInfo", "======info=====");
      }
      String ext = extras.getString("ext");
      Log.e("最终参数", "======info====="+ paramInfo.appId);
      TIMPlugin.setParamInfo(paramInfo);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    try {
      ViewGroup contentView = findViewById(android.R.id.content);
      if (contentView != null) {
        // The first child of the content view is watched for layout changes; onStop removes the
        // listener and clears the reference.
        mainView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(this);
      }
      Log.e("android.R.id.content", "android.R.id.content"+android.R.id.content);
    } catch (Exception e) {}
  }
  View mainView = null;
  int maxBottom = 0;
  int minBottom = 0;

  /**
   * Infers the soft keyboard from the visible window frame. maxBottom records the frame bottom
   * while the keyboard is hidden and minBottom records it while shown, and their difference is
   * reported as the keyboard height.
   */
  @Override
  public void onGlobalLayout() {
    final Rect r = new Rect();
    if (mainView == null) {
      return;
    }
    mainView.getWindowVisibleDisplayFrame(r);
    // The keyboard counts as shown when less than 85% of the root is visible; for example, a frame
    // height of 1500 against a root of 2000 gives 0.75, which counts as shown.
    double screenRatio = (double) r.height() / (double) mainView.getRootView().getHeight();
    boolean visible = screenRatio < 0.85;
    boolean isChange = false;
    if (visible) {
      if (minBottom == r.bottom) {
        isChange = false;
      }else {
        isChange = true;
      }
      minBottom = r.bottom;
    } else {
      maxBottom = r.bottom;
    }
    // An event fires when visibility flips, or when the keyboard stays shown but its bottom moves;
    // with maxBottom 2000 and minBottom 1200, the reported height is 800.
    if (visible != isVisible || isChange) {
      isVisible = visible;
      if (TIMPlugin.mEventSink != null) {
        String result = "{\"keyboardVisible\":" + (isVisible?1:0) +",\"height\":"+ (maxBottom - minBottom) +"}";
        TIMPlugin.mEventSink.success(result);
      }
    }
  }
  boolean isVisible;

  @Override
  protected void onStop() {
    super.onStop();
    if (mainView != null) {
      mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      mainView = null;
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes parseParam's getIntent() see the new intent's scheme and data rather than
    // the original launch intent.
    setIntent(intent);
    parseParam(intent.getExtras());
  }

  /**
   * Returns the first match in the order xiaomi, huawei, meizu, oppo, vivo, and null for any other
   * device. Each check compares Build.BRAND or Build.MANUFACTURER case-insensitively.
   */
  public static String getDeviceType() {

    if (isBrandXiaoMi()) { // 小米
      return "xiaomi";
    } else if (isBrandHuawei()) { // 华为
      return "huawei";
    } else if (isBrandMeizu()) { // 魅族
      return "meizu";
    } else if (isBrandOppo()) { // OPPO
      return "oppo";
    } else if (isBrandVivo()) { // VIVO
      return "vivo";
    }
    return null;
  }

  public static boolean isBrandXiaoMi() { // 小米
    return "xiaomi".equalsIgnoreCase(Build.BRAND) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isBrandHuawei() { // 华为
    return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isBrandMeizu() { // 魅族
    return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "22c4185e".equalsIgnoreCase(Build.BRAND);
  }

  public static boolean isBrandOppo() { // OPPO
    return "oppo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isBrandVivo() { // VIVO
    return "vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
  }
}
