/*
 * Bridges a Flutter app to native Android: one handler instance answers method-channel calls by
 * name with native work (device details, notifications, settings pages, map app links, file
 * copies, video thumbnails, liveness checks, sensor and receiver toggles). Static helpers push
 * JSON-shaped strings to Dart through the static event sink that onListen sets, so any push made
 * before Dart listens is dropped, except launcher parameters, which setParamInfo keeps until
 * onListen sends them once. Several branches keep their MethodChannel.Result in static fields so
 * that a later activity result can answer it. Almost every step goes through the static
 * MainActivity.mActivity, so it must be set before registerTIMPlugin builds an instance.
 */
package cn.renletro.flutter.im.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;
import cn.renletro.crazy.R;
import cn.renletro.flutter.im.biometric.BiometricUtil;
import cn.renletro.flutter.im.fim.AppStoreOwner;
import cn.renletro.flutter.im.fim.FimApplication;
import cn.renletro.flutter.im.fim.MainActivity;
import cn.renletro.flutter.im.fim.ScreenShotListenerManager;
import cn.renletro.flutter.im.floater.FloatingService;
import cn.renletro.flutter.im.model.ParamInfo;
import cn.renletro.flutter.im.permission.PermissionUtil;
import cn.renletro.flutter.im.shanyan.AliveCheckActivity;
import cn.renletro.flutter.im.shanyan.IdentifyCheck;
import cn.renletro.flutter.im.shanyan.ShanyanModel;
import cn.renletro.flutter.im.shanyan.UploadVideResult;
import cn.renletro.flutter.im.uni.GlobalProvider;
import cn.renletro.flutter.im.uni.LoadResourceUtil;
import cn.renletro.flutter.im.uni.UniUtils;

import com.google.gson.Gson;
import com.jingmeng.sdk.android.alive.ui.api.AliveDetectedResultListener;
import com.tencent.mmkv.MMKV;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TIMPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    public final static String METHOD_CHANNEL = "tx_im_method_channel";
    public final static String EVENT_CHANNEL = "tx_im_event_channel";
    /**
     * Raised by one before each message notification is built and shown in its text; nothing in
     * this class resets it.
     */
    public static int msgCount = 0;
    /**
     * Set by onListen and left in place by onCancel; every emitter checks it for null and drops
     * the event when Dart has not yet listened.
     */
    public static EventChannel.EventSink mEventSink;
    /**
     * Stored by requestIgnoreBatteryOptimizations so the reply can be sent after the system dialog
     * returns; this class only stores it.
     */
    public static MethodChannel.Result setBackstageWhiteListPermissionResult;
    /**
     * Held while the notification settings page (request code 1001) is open; this class only
     * stores it.
     */
    public static MethodChannel.Result setNoticePermissionResult;
    /**
     * Shared by setUpdatePermission (request 997) and setOverlayPermission (request 998); a second
     * request made before the first returns overwrites the pending result.
     */
    public static MethodChannel.Result setUpdatePermissionResult;
    /**
     * Held while the app details page opened with request code 1000 is shown.
     */
    public static MethodChannel.Result settingPermissionResult;
    public static final int PAY = -1;
    /**
     * Launcher parameters waiting for the event sink; cleared as soon as they are sent, so Dart
     * receives each value once.
     */
    static ParamInfo paramInfo;
    /**
     * Package names that getMapAppList probes to decide which route links to offer.
     */
    private static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";
    private static final String TENCENT_PACKAGE_NAME = "com.tencent.map";
    /**
     * Mode strings for the three map apps, indexed by the same transport value 0, 1 or 2;
     * getMapAppList clamps transport into that range, so each array needs exactly three entries in
     * matching order.
     */
    String[] bdType = {"driving", "transit", "walking"};
    String[] gdType = {"0", "1", "2"};
    String[] txType = {"drive", "bus", "walk"};
    /**
     * Opened lazily by agree on its first call and reused afterwards.
     */
    MMKV mmkv;
    ScreenShotListenerManager screenManager;
    /**
     * Fetched from the application object when the instance is built, which throws
     * ClassCastException unless FimApplication.mContext implements AppStoreOwner; the liveness
     * branches and notifyUploadFinish share its action, videoPath, motion and uploadResult values.
     */
    private ShanyanModel shanyanModel = ((AppStoreOwner) FimApplication.mContext).fetchAppViewModel(ShanyanModel.class);

    /**
     * Screenshot listening starts at once and sends {"screen_shot":1} for each detected screenshot
     * while a sink exists; the three media folders are then created under external storage.
     */
    public TIMPlugin() {
        screenManager = ScreenShotListenerManager.newInstance(MainActivity.mActivity);
        screenManager.setListener(path -> {
            if (mEventSink != null)
                mEventSink.success("{\"screen_shot\":1}");
        });
        // Toggled later by the onResume and onPause method calls, so screenshots are reported only
        // while the Dart side says it is in the foreground.
        screenManager.startListen();
        // mkdirs also creates the parent folder; its boolean result is ignored, so a failed create
        // shows up only when a later write fails.
        File soundDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.renletro.flutter.im/sound/");
        if (!soundDir.exists())
            soundDir.mkdirs();
        File snapDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.renletro.flutter.im/snap/");
        if (!snapDir.exists())
            snapDir.mkdirs();
        File videoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.renletro.flutter.im/video/");
        if (!videoDir.exists())
            videoDir.mkdirs();
    }

    /**
     * Emptiness is tested on the Gson form: Gson leaves out null fields by default, so a ParamInfo
     * with every field null becomes "{}" and is ignored, keeping any earlier pending value. A null
     * argument serializes to "null", which passes the check.
     */
    public static void setParamInfo(ParamInfo paramInfo) {
        if (!new Gson().toJson(paramInfo).equals("{}")) {
            TIMPlugin.paramInfo = paramInfo;
            if (mEventSink != null) {
                // With a live sink the value goes out at once, e.g. {"launcher_param":{...}};
                // without one it waits in paramInfo for onListen.
                mEventSink.success("{\"launcher_param\":" + new Gson().toJson(TIMPlugin.paramInfo) + "}");
                // Cleared so that onListen does not send the same parameters a second time.
                TIMPlugin.paramInfo = null;
            }
        }
    }

    /**
     * Wraps the given object under one key: params {"a":1} are sent as {"uniMethod":{"a":1}};
     * without a sink nothing is sent.
     */
    public static void startPay(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            result.put("uniMethod", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mEventSink != null)
            mEventSink.success(result.toString());
    }

    /**
     * uniVersion must parse as an int, or parseInt throws NumberFormatException. A null param is
     * written as null.
     */
    public static void returnUpdateUniResult(String appName, String uniId, String uniVersion, Map<String, Object> param) {
        JSONObject jsonObject = null;
        if (param != null)
            jsonObject = new JSONObject(param);
        // Built by string concatenation, so a null param appears as the literal null. Example:
        // appName "x", uniId "u1", uniVersion "3", param null are sent as
        // {"releaseSuccess":{"appName":"x","uniId":"u1","uniVersion":3,"param":null}}.
        if (mEventSink != null)
            mEventSink.success("{\"releaseSuccess\":{\"appName\":\"" + appName + "\",\"uniId\":\"" + uniId + "\",\"uniVersion\":" + Integer.parseInt(uniVersion) + ",\"param\":" + jsonObject + "}}");
    }

    /**
     * Both values are placed inside quotes, e.g. ("ok","pay") is sent as
     * {"authen_result":"ok","serviceType":"pay"}.
     */
    public static void returnResult(String authenResult, String serviceType) {
        if (mEventSink != null) {
            mEventSink.success("{\"authen_result\":\"" + authenResult + "\",\"serviceType\":\"" + serviceType + "\"}");
        }
    }

    public static void uiModeChange(int mode) {
        if (mEventSink != null)
            mEventSink.success("{\"uiModeChange\":" + mode + "}");
    }

    public static void onSensorChanged(boolean flag) {
        if (mEventSink != null)
            mEventSink.success("{\"onSensorChanged\":" + flag + "}");
    }

    /**
     * The object's toString is embedded as a nested value, and a null json is sent as
     * "CLLCResult":null.
     */
    public static void returnCLLCResult(JSONObject json) {
        if (mEventSink != null)
            mEventSink.success("{\"CLLCResult\":" + json + "}");
    }

    /**
     * One instance serves both the method channel and the event channel. The "renletro_fim" channel
     * must exist on Android 8.0 and later before showNotification or showCallVoiceNotification
     * build on that channel id.
     */
    public static void registerTIMPlugin(FlutterEngine flutterEngine) {
        // Both channels use the engine's binary messenger, and their names must match the ones the
        // Dart side opens.
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), METHOD_CHANNEL);
        EventChannel eventChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), EVENT_CHANNEL);
        TIMPlugin instance = new TIMPlugin();
        methodChannel.setMethodCallHandler(instance);
        eventChannel.setStreamHandler(instance);
        // The channel is created with high importance; if a channel with this id already exists,
        // the platform keeps it rather than making a second one.
        NotificationManager manager = (NotificationManager) MainActivity.mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("renletro_fim", "兴动竞技", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Joins code and name with a comma, e.g. code 12 and name "1.2.0" give "12,1.2.0"; on any
     * failure it returns an empty string, so getAppVersion then replies just "Android:".
     */
    private String getVersionCodeAndName() {
        try {
            PackageInfo info = MainActivity.mActivity.getPackageManager().getPackageInfo(MainActivity.mActivity.getPackageName(), 0);
            return info.versionCode + "," + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes true under "flag" in the multi-process store with id "android"; other processes that
     * open the same id read the same value.
     */
    void agree() {
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID("android", MMKV.MULTI_PROCESS_MODE);
        }
        mmkv.encode("flag", true);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getAppVersion":
                result.success("Android:" + getVersionCodeAndName());
                break;
            case "getAndroidSdkVersion":
                result.success(Build.VERSION.SDK_INT);
                break;
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case "getPhoneType":
                result.success(Build.MODEL);
                break;
            case "openAndroidSetting":
                // The result is kept so the activity-result handling for request code 1000 can
                // reply once the app details page closes.
                settingPermissionResult = result;
                openSetting();
                break;
            case "openApk":
                // Replies "0" when the install screen was started and "-1" otherwise.
                openApk(MainActivity.mActivity, call.argument("path"), result);
                break;
            case "newMsgVibrate":
                newMsgVibrate();
                break;
            case "newMsgVoice":
                newMsgVoice();
                break;
            case "showNotification":
                // voice and vibrate are unboxed into int parameters, so leaving either key out
                // throws NullPointerException before any notification is built.
                showNotification(call.argument("peer"), call.argument("voice"), call.argument("vibrate"));
                break;
            case "showCallVoiceNotification":
                showCallVoiceNotification(call.argument("title"), call.argument("content"));
                break;
            case "cancelCallVoiceNotification":
                NotificationManager manager = (NotificationManager) MainActivity.mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 1 is the one showCallVoiceNotification posts under, so this removes only the
                // ongoing call notification.
                manager.cancel(1);
                break;
            case "stopPlayVoice":
                MainActivity.stopPokeVoice();
                break;
            case "installedMapApp":
                // Replies with a list of title and url maps, one per installed map app; an absent
                // or out-of-range transport is treated as 0.
                result.success(getMapAppList(call.argument("bdLat"), call.argument("bdLng"), call.argument("gdLat"), call.argument("gdLng"), call.argument("destination"), call.argument("transport")));
                break;
            case "sendSMS":
                List<String> phones = call.argument("phones");
                String body = call.argument("body");

                String numbers = "";
                // Joins the numbers with ";" and then drops the last character: ["111","222"]
                // becomes "111;222;" and then "111;222". An empty list leaves "" and substring(0,
                // -1) throws; a null list throws NullPointerException.
                for (String number : phones)
                    numbers += number + ";";
                numbers = numbers.substring(0, numbers.length() - 1);
                // SENDTO with an smsto: URI opens the messaging app with recipients and text
                // filled in; the message is not sent from here, and no reply goes back to Dart.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + numbers));
                intent.putExtra("sms_body", body);
                MainActivity.mActivity.startActivity(intent);
                break;
            case "sendFileBroadcast":
                Uri uri = Uri.parse("file:///" + call.argument("uri"));
                MainActivity.mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                break;
            case "openRenleTro":
                openRenleTro(result);
                break;
            case "openOtherApp":
                openOtherApp(result, call.argument("appId"));
                break;
            case "saveImage":
                saveImage(call.argument("path"));
                break;
            case "sendUni":
                Map<String, Object> param = call.argument("arguments");
                JSONObject jsonObject = null;
                // A missing arguments map is passed on as null rather than an empty object.
                if (param != null)
                    jsonObject = new JSONObject(param);
                UniUtils.sendUni(jsonObject);
                break;
            case "closeUniMp":
                UniUtils.closeCurrentUniMp();
                break;
            case "startUni":
                int orientation;
                Map<String, Object> arguments = call.argument("arguments");
                try {
                    // orientation comes from the nested "uniApp" map; a missing map or key, or a
                    // value that is not an Integer, makes the cast fail and the value falls back
                    // to 0.
                    orientation = (int) ((Map<String, Object>) call.argument("uniApp")).get("orientation");
                } catch (Exception e) {
                    e.printStackTrace();
                    orientation = 0;
                }
                // Saved as a string before the launch so that other components can read the chosen
                // orientation.
                GlobalProvider.save(MainActivity.mActivity, "orientation", String.valueOf(orientation));
                JSONObject uniArguments = null;
                if (arguments != null)
                    uniArguments = new JSONObject(arguments);
                UniUtils.startUni(MainActivity.mActivity, call.argument("uniName"), call.argument("redirectPath"), uniArguments, orientation);
                break;
            case "sendResult":
            case "share": {
                // sendResult and share share one path: after the restart, the whole argument map
                // is sent as a JSON string in the "result" extra of an app-wide broadcast;
                // arguments that are not a map throw ClassCastException.
                UniUtils.restart(MainActivity.mActivity);
                JSONObject json = new JSONObject((Map<String, Object>) call.arguments());
                Intent flutterBroadcast = new Intent("cn.renletro.flutter.im.callback");
                flutterBroadcast.putExtra("result", json.toString());
                FimApplication.mContext.sendBroadcast(flutterBroadcast);
                break;
            }
            case "openNoticePermission":
                setNoticePermissionResult = result;
                // The result is answered later, after the notification settings page opened with
                // request code 1001 returns.
                openNoticePermission();
                break;
            case "setUpdatePermission":
                setUpdatePermissionResult = result;
                // Opens the unknown-sources settings page for this package; the reply comes after
                // the page returns, not from this method.
                getPermission(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, 997);
                break;
            case "installApk":
                // The arguments must be the APK path string itself; no reply is sent, unlike
                // openApk.
                installApk(call.arguments());
                break;
            case "setBackstageWhiteListPermission":
                PermissionUtil.setBackstageWhiteListPermission();
                break;
            case "getUpdatePermission":
                // Replies whether the app may request package installs, or true below Android 8.0.
                getUpdatePermission(MainActivity.mActivity, result);
                break;
            case "pushMessage":
                try {
                    // Forwards the argument map as a JSON string; any failure, such as arguments
                    // that are not a map, is only printed.
                    UniUtils.sendEvent("pushMessage", new JSONObject((Map<String, Object>) call.arguments()).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "setAppForeground":
                MainActivity.setTopApp(MainActivity.mActivity, call.argument("fileName"));
                break;
            case "setOverlayPermission":
                // Below Android 6.0 the overlay is allowed without asking, so true is sent at
                // once; on 6.0 and later an existing grant answers true, otherwise the result
                // waits for the settings page opened with request code 998.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    if (Settings.canDrawOverlays(MainActivity.mActivity)) {
                        result.success(true);
                    } else {
                        setUpdatePermissionResult = result;
                        getPermission(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 998);
                    }
                else
                    result.success(true);
                break;
            case "getOverlayPermission":
                // Replies the current overlay grant without opening anything; true below Android
                // 6.0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    result.success(Settings.canDrawOverlays(MainActivity.mActivity));
                else
                    result.success(true);
                break;
            case "closeVoiceFloater":
                // Starting and stopping FloatingService shows and hides the floater; neither
                // branch replies.
                MainActivity.mActivity.stopService(new Intent(MainActivity.mActivity, FloatingService.class));
                break;
            case "showVoiceFloater":
                MainActivity.mActivity.startService(new Intent(MainActivity.mActivity, FloatingService.class));
                break;
            case "updateVoiceFloater":
                Map<String, Object> params = call.arguments();
                // Only the keys that are present overwrite the FloatingService fields.
                // isOnlyRefreshText is true exactly when neither "height" nor "inLeft" was sent.
                if (params.get("height") != null)
                    FloatingService.height = (int) params.get("height");
                if (params.get("inLeft") != null)
                    FloatingService.inLeft = (boolean) params.get("inLeft");
                if (params.get("time") != null)
                    FloatingService.timeStr = (String) params.get("time");
                // Example: arguments {"time":"00:12"} change only FloatingService.timeStr and
                // broadcast with isOnlyRefreshText true. A height that is not an Integer or an
                // inLeft that is not a Boolean throws ClassCastException before the broadcast.
                FimApplication.mContext.sendBroadcast(new Intent(FloatingService.FLOATING_SERVICE_ACTION).putExtra("isOnlyRefreshText", params.get("height") == null && params.get("inLeft") == null));
                break;
            case "startVerify":
                String cardNo = (String) ((Map<String, Object>) call.arguments()).get("cardNo");
                // Name, card number and token come from the same argument map and go to
                // IdentifyCheck.check; nothing is replied here.
                IdentifyCheck.check((String) ((Map<String, Object>) call.arguments()).get("name"), cardNo, (String) ((Map<String, Object>) call.arguments()).get("authToken"));
                break;
            case "getVideoSnapshot":
                // Replies the JSON text from getSnapshot, {} when no frame could be read.
                result.success(getSnapshot(call.argument("path")));
                break;
            case "getMachineCode":
                result.success(getDeviceID());
                break;
            case "moveTaskToBack":
                MainActivity.mActivity.moveTaskToBack(false);
                break;
            case "setUnReadMsgCount":
                // count is unboxed into an int, so a missing value throws NullPointerException; on
                // other brands showHuaweiBadge does nothing.
                showHuaweiBadge(MainActivity.mActivity, call.argument("count"));
                break;
            case "startPlayVoice":
                MainActivity.startPlayVoice(MainActivity.mActivity, call.argument("fileName"));
                break;
            case "uniAppFileExist":
                // The app id is trimmed before it is compared with the names in assets/apps.
                result.success(assetsAppExists((String) ((Map<String, Object>) call.arguments()).get("appId")));
                break;
            case "updateUniApp":
                String appName = call.argument("appName");
                String uniId = call.argument("uniId");
                Map<String, Object> uniParam = call.argument("param");
                // The int version is turned back into a string for releasePlugin, and
                // returnUpdateUniResult parses it again with Integer.parseInt.
                int uniVersion = call.argument("uniVersion");
                String path = call.argument("path");
                LoadResourceUtil.releasePlugin(appName, uniId, String.valueOf(uniVersion), uniParam, path);
                break;
            case "notifyUploadFinish": {
                String local = (String) ((Map<String, Object>) call.arguments()).get("local");
                String server = (String) ((Map<String, Object>) call.arguments()).get("server");
                Log.d("FimDebug", "android 接收到flutter 上传完成通知...");
                // Posts the local and server paths into the shared model for any observer of
                // uploadResult, then replies with an empty string.
                shanyanModel.uploadResult.setValue(UploadVideResult.create(local, server));
                result.success("");
                break;
            }
            case "umOnEventObject":
            case "onPageStart":
            case "onPageEnd":
                // Accepted without any work so that they are not logged as unsupported; no reply
                // is sent.
                break;
            case "onResume":
                // Screenshot listening follows the lifecycle events that Dart sends, starting here
                // and stopping on onPause.
                screenManager.startListen();
                break;
            case "onPause":
                screenManager.stopListen();
                break;
            case "androidAgree":
                try {
                    // agree writes the flag through MMKV; any failure is only logged and Dart gets
                    // no reply.
                    agree();
                } catch (Exception e) {
                    Log.d("FimDebug", "agree error ... ");
                }
                break;
            case "setVoiceStatus":
                // The raw argument is assigned directly, so its runtime type must match the field
                // or the assignment throws.
                MainActivity.voiceStatus = call.arguments();
                break;
            case "interceptBackButton":
                MainActivity.needInterceptBackButton = call.arguments();
                break;
            case "detectInit": {
                String authToken = (String) ((Map<String, Object>) call.arguments()).get("authToken");
                // Marks the flow as initial detection (action 0) and clears videoPath so that a
                // path from an earlier run is not reported.
                shanyanModel.action.setValue(0);
                shanyanModel.videoPath.setValue("");
                // Replies "success", the failure reason text, or "cancel", depending on which
                // listener method the check activity calls.
                AliveCheckActivity.startCheck(FimApplication.mContext, authToken, 4F, false, new AliveDetectedResultListener() {
                    /**
                     * 活体检测成功
                     *
                     * @param score 合格的活体度分
                     */
                    @Override
                    public void success(double score) {
                        Log.d("FimDebug", "detect score = " + score);
                        result.success("success");
                    }

                    /**
                     * 活体检测失败
                     *
                     * @param reason 失败原因
                     */
                    @Override
                    public void fail(String reason) {
                        result.success(reason);
                    }

                    /**
                     * 取消活体检测
                     *
                     * @param reason 取消原因
                     */
                    @Override
                    public void cancel(String reason) {
                        result.success("cancel");
                    }
                });
                break;
            }
            case "detectCheck":
                String authToken = (String) ((Map<String, Object>) call.arguments()).get("authToken");
                // Same check as detectInit but with action 1, and the reply is the JSON built by
                // generate below.
                shanyanModel.action.setValue(1);
                shanyanModel.videoPath.setValue("");
                AliveCheckActivity.startCheck(FimApplication.mContext, authToken, 4F, false, new AliveDetectedResultListener() {
                    /**
                     * 活体检测成功
                     *
                     * @param score 合格的活体度分
                     */
                    @Override
                    public void success(double score) {
                        Log.d("FimDebug", "score ==== " + score);
                        result.success(generate(0, "成功"));
                    }

                    // Builds the reply map: code 0 adds the recorded videoPath and motion from the
                    // shared model, any other code puts empty strings. Example: a cancel gives
                    // code 1, msg "用户取消", path "" and motion "". Key order in the text is not
                    // fixed, since it comes from a HashMap.
                    String generate(int code, String msg) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("msg", msg);
                        if (code == 0) {
                            map.put("path", shanyanModel.videoPath.getValue());
                            map.put("motion", shanyanModel.motion.getValue());
                        } else {
                            map.put("path", "");
                            map.put("motion", "");
                        }
                        return new JSONObject(map).toString();
                    }

                    /**
                     * 活体检测失败
                     *
                     * @param reason 失败原因
                     */
                    @Override
                    public void fail(String reason) {
                        result.success(generate(2, "验证出错"));
                    }

                    /**
                     * 取消活体检测
                     *
                     * @param reason 取消原因
                     */
                    @Override
                    public void cancel(String reason) {
                        result.success(generate(1, "用户取消"));
                    }
                });
                break;
            case "gotoAndroidGPSSettingPage":
                // Opens location settings and falls back to the general settings page; no reply is
                // sent either way.
                gotoAndroidGPSSettingPage();
                break;
            case "cancelBiometricPrompt":
                BiometricUtil.cancel();
                break;
            case "showPaymentDiolog":
                // Starts the biometric prompt for the given serviceType; this branch sends no
                // reply.
                BiometricUtil.start(MainActivity.mActivity, call.argument("serviceType"));
                break;
            case "registerActionBatteryChangedReceiver":
                // Each receiver is registered only while its field is null, so repeated calls do
                // not register twice.
                if (MainActivity.gpsStateReceiver == null)
                    MainActivity.registerGPSStateChange();
                if (MainActivity.batteryChangedReceiver == null)
                    MainActivity.registerActionBatteryChanged();
                break;
            case "unregisterActionBatteryChangedReceiver":
                // Both receivers are removed only when the battery receiver is set, and the GPS
                // receiver is removed along with it.
                if (MainActivity.batteryChangedReceiver != null) {
                    MainActivity.mActivity.unregisterReceiver(MainActivity.batteryChangedReceiver);
                    MainActivity.batteryChangedReceiver = null;
                    MainActivity.mActivity.unregisterReceiver(MainActivity.gpsStateReceiver);
                    MainActivity.gpsStateReceiver = null;
                }
                break;
            case "isIgnoringBatteryOptimizations":
                // Below Android 6.0 there are no battery optimizations, so true is sent without
                // asking PermissionUtil.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    result.success(PermissionUtil.isIgnoringBatteryOptimizations());
                else
                    result.success(true);
                break;
            case "openGodMode":
                PermissionUtil.openGodMode();
                break;
            case "requestIgnoreBatteryOptimizations":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The result is kept for a later reply; below Android 6.0 the branch does
                    // nothing.
                    setBackstageWhiteListPermissionResult = result;
                    PermissionUtil.requestIgnoreBatteryOptimizations();
                }
                break;
            case "switchReceiverAndSpeaker":
                // ras true removes the MainActivity.mSensor listener, ignoring any error, and
                // calls setChangeSpeakerMode(false, false); ras false calls
                // setChangeSpeakerMode(true, false) and leaves the listener as it is. A missing
                // key throws when the null is unboxed.
                boolean ras = (boolean) ((Map<String, Object>) call.arguments()).get("ras");
                if (ras)
                    try {
                        MainActivity.mSensorManager.unregisterListener(MainActivity.mSensorEventListener, MainActivity.mSensor);
                    } catch (Exception ignored) {
                    }
                MainActivity.setChangeSpeakerMode(!ras, false);
                break;
            case "setSensorEventListener":
                boolean changeSpeakerMode = (boolean) ((Map<String, Object>) call.arguments()).get("changeSpeakerMode");
                boolean open = (boolean) ((Map<String, Object>) call.arguments()).get("registerListener");
                // registerListener true registers the listener at normal rate; false optionally
                // switches to speaker mode first, releases the wake lock if held and then removes
                // the listener.
                if (open) {
                    MainActivity.mSensorManager.registerListener(
                            MainActivity.mSensorEventListener,
                            MainActivity.mSensor,
                            SensorManager.SENSOR_DELAY_NORMAL
                    );
                } else {
                    if (changeSpeakerMode)
                        MainActivity.setChangeSpeakerMode(true, false);
                    try {
                        // isHeld is checked first because releasing a wake lock that is not held
                        // throws; the catch covers a null or failing wake lock.
                        if (MainActivity.mWakeLock.isHeld()) {
                            MainActivity.mWakeLock.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainActivity.mSensorManager.unregisterListener(MainActivity.mSensorEventListener, MainActivity.mSensor);
                }
                break;
            default:
                // The call is only logged; Dart receives no reply and no not-implemented signal.
                Log.d("FimDebug", "Not Support Method = " + call.method);
                break;
        }
    }

    /**
     * NEW_TASK lets the page start outside the current task; when no activity handles the location
     * action, the same intent is retried with the general settings action and any further failure
     * is ignored.
     */
    private void gotoAndroidGPSSettingPage() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MainActivity.mActivity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                MainActivity.mActivity.startActivity(intent);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Builds a version-specific intent for this app's notification settings and opens it with
     * request code 1001. The last else branch runs below Android 4.4 and also on API 20, which
     * lies between the KITKAT and LOLLIPOP checks.
     */
    private void openNoticePermission() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, MainActivity.mActivity.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", MainActivity.mActivity.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.0
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", MainActivity.mActivity.getPackageName());
            intent.putExtra("app_uid", MainActivity.mActivity.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            //4.4
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + MainActivity.mActivity.getPackageName()));
        } else {
            // 其他
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", MainActivity.mActivity.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", MainActivity.mActivity.getPackageName());
            }
        }
        // The request code lets the activity-result handling recognize this page and answer
        // setNoticePermissionResult.
        MainActivity.mActivity.startActivityForResult(intent, 1001);
    }

    private String getSnapshot(String videoPath) {
        // If no thumbnail can be made, no file is written and the returned JSON is {} with no
        // width, height or path. Files are named by the current time in milliseconds.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null)
            return "{}";
        File snapDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.renletro.flutter.im/snap/");
        if (!snapDir.exists())
            snapDir.mkdirs();
        // The name is the current time in milliseconds plus ".png", e.g. <millis>.png under the
        // snap folder.
        File snapFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.renletro.flutter.im/snap/" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(snapFile);
            // PNG is lossless, so the quality value 100 has no effect on size; a write error is
            // only printed and the JSON below still names the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("width", bitmap.getWidth());
            jsonObject.put("height", bitmap.getHeight());
            // Example: a 512x384 frame gives
            // {"width":512,"height":384,"path":".../snap/<millis>.png"}.
            jsonObject.put("path", snapFile.getAbsolutePath());
        } catch (Exception e) {

        }
        return jsonObject.toString();
    }

    /**
     * The "package:" URI scopes the settings page to this app, and the code lets the activity
     * result be matched to the pending Result.
     */
    private void getPermission(String action, int code) {
        Uri packageURI = Uri.parse("package:" + MainActivity.mActivity.getPackageName());
        Intent intent = new Intent(action, packageURI);
        MainActivity.mActivity.startActivityForResult(intent, code);
    }

    /**
     * Returns true when the installer screen was started, not when the install finished. From
     * Android 7.0 a content URI with a read grant is used, because file URIs cannot be passed to
     * other apps there; getUriForFile sits outside the try, so a path outside the provider's roots
     * throws to the caller.
     */
    private boolean installApk(String path) {

        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(MainActivity.mActivity, "cn.renletro.crazy.dc.fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        try {
            MainActivity.mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean assetsAppExists(String appId) {
        AssetManager am = MainActivity.mActivity.getAssets();
        try {
            // Lists entries in assets/apps; each entry name is compared with the trimmed appId, so
            // a null appId throws NullPointerException, while an IOException gives false.
            String[] cacheDirNames = am.list("apps");
            for (int i = 0; i < cacheDirNames.length; i++) {
                if (cacheDirNames[i].equals(appId.trim())) {
                    System.out.println(appId + "文件存在！！！！");
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("不存在！");
        return false;
    }

    /**
     * 方法描述：判断某一应用是否安装
     */
    public boolean checkMapAppsIsExist(String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = FimApplication.mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo == null ? false : true;
    }

    /**
     * Clamps transport into 0 to 2 and adds one entry per installed app in a fixed order: GAODE,
     * then BAIDU, then TENCENT. The BAIDU link uses the bd coordinates and the other two use the
     * gd coordinates; destination goes in as given, without URL encoding. Example: transport 1
     * selects "1", "transit" and "bus".
     */
    private List<Map<String, String>> getMapAppList(String bdLat, String bdLng, String gdLat, String gdLng, String destination, Integer transport) {
        if (transport == null || transport >= 3 || transport < 0)
            transport = 0;
        List<Map<String, String>> result = new ArrayList<>();
        if (checkMapAppsIsExist(GAODE_PACKAGE_NAME)) {
            Map<String, String> map = new ArrayMap<>();
            map.put("title", "高德地图");
            map.put("url", "amapuri://route/plan/?sid=&sname=我的位置&dlat=" + gdLat + "&dlon=" + gdLng + "&dname=" + destination + "&dev=0&m=0&t=" + gdType[transport]);
            result.add(map);
        }

        if (checkMapAppsIsExist(BAIDU_PACKAGE_NAME)) {
            Map<String, String> map = new ArrayMap<>();
            map.put("title", "百度地图");
            map.put("url", "baidumap://map/direction?origin=我的位置&coord_type=gcj02&destination=name:" + destination + "|latlng:" + bdLat + "," + bdLng + "&mode=" + bdType[transport] + "&sy=3&index=0&target=1");
            result.add(map);
        }

        if (checkMapAppsIsExist(TENCENT_PACKAGE_NAME)) {
            Map<String, String> map = new ArrayMap<>();
            map.put("title", "腾讯地图");
            map.put("url", "qqmap://map/routeplan?type=" + txType[transport] + "&from=我的位置&fromcoord=0,0&to=" + destination + "&tocoord=" + gdLat + "," + gdLng + "&policy=1&referer=myapp");
            result.add(map);
        }
        return result;
    }

    /**
     * Builds a UUID from the 32-bit hashCode of ANDROID_ID: the high half is the hash
     * sign-extended to 64 bits and the low half is the hash shifted left 32 places. Example: hash
     * 1 gives 00000000-0000-0001-0000-000100000000. Since both halves come from one int, there are
     * at most 2^32 distinct results.
     */
    public String getDeviceID() {
        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(MainActivity.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        UUID deviceUuid = new UUID((long) androidId.hashCode(), ((long) androidId.hashCode()) << 32);
        return deviceUuid.toString();
    }

    /**
     * Static so it can be called without an instance; on Android 8.0 and later it replies whether
     * install requests are allowed, and below that it always replies true.
     */
    public static void getUpdatePermission(Activity activity, MethodChannel.Result result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                result.success(true);
            } else {
                result.success(false);
            }
        } else {
            result.success(true);
        }
    }

    /**
     * "ok" is sent before launching and only means a launch intent exists; if startActivity then
     * throws, Dart already holds "ok".
     */
    private void openOtherApp(MethodChannel.Result result, String appId) {
        Intent intent = MainActivity.mActivity.getPackageManager().getLaunchIntentForPackage(appId);
        if (intent == null) {
            result.success("fail");
        } else {
            result.success("ok");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.mActivity.startActivity(intent);
        }
    }

    /**
     * Same flow as openOtherApp with a fixed package name; "fail" means that package has no launch
     * intent.
     */
    private void openRenleTro(MethodChannel.Result result) {
        Intent intent = MainActivity.mActivity.getPackageManager().getLaunchIntentForPackage("co.renletro.jingji");
        if (intent == null) {
            result.success("fail");
        } else {
            result.success("ok");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.mActivity.startActivity(intent);
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        mEventSink = events;
        if (paramInfo != null) {
            events.success("{\"launcher_param\":" + new Gson().toJson(paramInfo) + "}");
            paramInfo = null;
        }
        String rid = JPushInterface.getRegistrationID(MainActivity.mActivity.getApplicationContext());
        Log.e("info", "============极光推送ID============" + rid);
        String deviceType = MainActivity.getDeviceType();
        if (deviceType != null) {
            if (mEventSink != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("token", rid);
                    json.put("device", deviceType);
                    mEventSink.success("{\"pushToken\":" + json.toString() + "}");
                } catch (Exception e) {

                }
            }
        }
    }


    @Override
    public void onCancel(Object arguments) {

    }

    /**
     * 打开应用程序信息页面
     */
    private void openSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", MainActivity.mActivity.getPackageName(), null);
        intent.setData(uri);
        MainActivity.mActivity.startActivityForResult(intent, 1000);
    }

    /**
     * 震动
     */
    private void newMsgVibrate() {
        Vibrator vibrator = (Vibrator) MainActivity.mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // A single 400 ms vibration.
        vibrator.vibrate(400);
    }

    /**
     * 播放提示音
     */
    private void newMsgVoice() {
        // A new Ringtone is obtained on each call for the default notification sound.
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(MainActivity.mActivity, notificationUri);
        if (!ringtone.isPlaying())
            ringtone.play();
    }

    /**
     * Posts under id 0, so each call replaces the previous message notification while the text
     * shows the running count: with msgCount 2 before the call it says 3. peer is placed as is
     * after "peer": in the data extra that MainActivity receives on tap.
     */
    private void showNotification(String peer, int voice, int vibrate) {
        NotificationManager manager = (NotificationManager) MainActivity.mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.mActivity, "renletro_fim");
        Intent intent = new Intent(MainActivity.mActivity, MainActivity.class);
        intent.putExtra("data", "{\"peer\":" + peer + "}");
        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle("兴动竞技")
                .setContentText("您收到" + ++msgCount + "条新消息")
                .setContentIntent(pendingIntent)
                .setNumber(0)
                .setTicker("兴动竞技:您收到一条新消息")   //第一次提示消息的时候显示在通知栏上
                .setWhen(System.currentTimeMillis())
                .setPriority(4)
                .setSmallIcon(R.mipmap.ic_launcher);
        // Lights are always on; voice 1 adds sound and vibrate 1 adds vibration, e.g. voice 1 and
        // vibrate 0 give DEFAULT_LIGHTS|DEFAULT_SOUND.
        int defaultVal = Notification.DEFAULT_LIGHTS;
        if (voice == 1)
            defaultVal |= Notification.DEFAULT_SOUND;
        if (vibrate == 1)
            defaultVal |= Notification.DEFAULT_VIBRATE;
        builder.setDefaults(defaultVal);
        Notification notification = builder.build();
        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(0, notification);
    }

    /**
     * Posts under id 1, which cancelCallVoiceNotification removes; the text is fixed and content
     * appears only in the ticker.
     */
    private void showCallVoiceNotification(String title, String content) {
        NotificationManager manager = (NotificationManager) MainActivity.mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.mActivity, "renletro_fim");
        Intent intent = new Intent(MainActivity.mActivity, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle(title)
                .setContentText("语音通话中")
                .setContentIntent(pendingIntent)
                .setNumber(0)
                .setTicker("兴动竞技:" + content)   //第一次提示消息的时候显示在通知栏上
                .setWhen(System.currentTimeMillis())
                .setPriority(4)
                .setAutoCancel(false)
                .setSmallIcon(R.mipmap.ic_launcher);
        int defaultVal = Notification.DEFAULT_LIGHTS;
        builder.setDefaults(defaultVal);
        Notification notification = builder.build();
        // FLAG_ONGOING_EVENT keeps the user from swiping it away, so it stays until it is
        // cancelled by id.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        manager.notify(1, notification);
    }

    /**
     * Only on the brand that MainActivity.isBrandHuawei checks, the count and the launcher class
     * name are sent to that launcher's badge provider via ContentResolver.call; elsewhere nothing
     * happens.
     */
    private void showHuaweiBadge(Context context, int count) {
        if (MainActivity.isBrandHuawei()) {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", MainActivity.class.getCanonicalName());
            extra.putInt("badgenumber", count);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        }
    }

    /**
     * Replies "0" when installApk started the installer screen and "-1" when starting it threw.
     */
    private void openApk(Context context, String path, MethodChannel.Result result) {
        if (installApk(path))
            result.success("0");
        else
            result.success("-1");
    }

    /**
     * True when at least one activity can handle the intent.
     */
    private static boolean validateIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    /**
     * Copies the file into the picture folder and swaps its extension for ".jpeg" without
     * re-encoding: "a.png" becomes "a.jpeg". A name with no dot makes substring throw, which the
     * outer catch prints, and nothing is copied. Any existing file with that name is overwritten,
     * and Dart gets no reply.
     */
    private void saveImage(String path) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.renletro.flutter.im/picture/");
        if (!file.exists())
            file.mkdirs();
        try {
            File f = new File(path);
            String name = f.getName();
            name = name.substring(0, name.lastIndexOf(".")) + ".jpeg";

            File fi = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.renletro.flutter.im/picture/" + name);
            // 文件输入流, 文件输出流: both are closed, also when the copy fails
            try (FileInputStream in = new FileInputStream(f);
                 FileOutputStream out = new FileOutputStream(fi, false)) {
                byte[] b = new byte[8192]; // 定义一个大点的缓冲文件
                // 把in输入流定向到b字节数组
                int n = 0;
                // Copies in chunks of up to 8192 bytes until read returns -1, writing only the n
                // bytes actually read.
                while ((n = in.read(b, 0, 8192)) != -1) {
                    out.write(b, 0, n);
                    out.flush();
                }
            }
            // The media scanner broadcast makes the copied file show up in galleries.
            Uri uri = Uri.fromFile(fi);
            MainActivity.mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text is skipped; otherwise {"uploadVideoToCloud":value} is sent, with
     * JSONObject escaping the value, and any error is only printed.
     */
    public static void notifyFlutterUploadVideo(String uploadVideo) {
        try {
            if (!TextUtils.isEmpty(uploadVideo) && mEventSink != null) {
                Map<String, String> map = new HashMap<>();
                map.put("uploadVideoToCloud", uploadVideo);

                mEventSink.success(new JSONObject(map).toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
