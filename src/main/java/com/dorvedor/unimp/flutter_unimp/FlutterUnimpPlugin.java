/*
 * Flutter plugin that routes calls on "jdn_uni_method_channel" to DCUniMPHelper. Attaching to the
 * engine creates the channel; attaching to the activity starts JDNUniService and gives the helper
 * the activity's base context and this channel. Each call first waits for SDK initialization, then
 * runs one helper method and answers with a boolean, a version string, or 0 for success and -1 for
 * failure. The activity lifecycle is observed so that ON_DESTROY closes every mini-program and
 * ends the app. A granted permission result replays the pending call held in call.
 */
package com.dorvedor.unimp.flutter_unimp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dorvedor.unimp.flutter_unimp.transport.remote.JDNUniService;
import com.dorvedor.unimp.flutter_unimp.utils.LogUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/**
 * FlutterUnimpPlugin
 */
public class FlutterUnimpPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
        PluginRegistry.RequestPermissionsResultListener,
        LifecycleObserver {
    /**
     * The Dart side must use the same channel name.
     */
    public static final String METHOD_CHANNEL = "jdn_uni_method_channel";
    private MethodChannel methodChannel;
    private ActivityPluginBinding activityPluginBinding;
    private Lifecycle lifecycle;
    private boolean permissionAllGranted = false;
    private MethodChannel.Result result;
    /**
     * Pending call and its result, replayed by onRequestPermissionsResult after a grant.
     */
    Pair<MethodCall, MethodChannel.Result> call;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), METHOD_CHANNEL);
        // The helper receives this channel only later, in onAttachedToActivity.
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        this.result = result;
        invokeCall(call, result);
    }

    private void invokeCall(MethodCall call, MethodChannel.Result result) {
        // Every method waits for SDK initialization; if it fails, the runnable never runs and
        // Flutter gets no answer.
        DCUniMPHelper.Instance.checkInitialized(()->{
            switch (call.method) {
                case "isUniAppRunning": {
                    String appid = call.argument("appId");
                    // An appId that was never opened gives false.
                    result.success(DCUniMPHelper.Instance.uniAppRunning(appid));
                    break;
                }
                case "openUniApp": {
                    String appId = call.argument("appId");
                    Map arguments = call.argument("arguments");
                    LogUtil.d("appId:" + appId + ",arguments:" + arguments);
                    // A null arguments map takes openUniApp's no-config path.
                    result.success(DCUniMPHelper.Instance.openUniApp(appId, arguments) ? 0 : -1);
                    break;
                }
                case "getAppVersionInfo": {
                    String appid = call.argument("appId");
                    // Answers the string "-1" when the app or its version name is missing.
                    result.success(DCUniMPHelper.Instance.getAppVersionInfo(appid));
                    break;
                }
                case "closeUni": {
                    String appId = call.argument("appId");
                    // Answers 0 even for an unknown appId; the app stays cached.
                    DCUniMPHelper.Instance.closeUni(appId);
                    result.success(0);
                    break;
                }
                case "closeAllUni": {
                    DCUniMPHelper.Instance.closeAllUni();
                    result.success(0);
                    break;
                }
                case "sendUniMPEvent": {
                    String uniAppId = call.argument("appId");
                    String method = call.argument("method");
                    // The whole argument map becomes the event data, appId and method keys
                    // included. Example: {"appId":"a","method":"m","x":1} sends all three keys.
                    result.success(DCUniMPHelper.Instance.sendUniMPEvent(uniAppId, method, (Map) call.arguments) ? 0 : -1);
                    break;
                }
                case "releaseWgt": {
                    String wgtPath = call.argument("path");
                    String appId = call.argument("appId");
                    LogUtil.d("releaseWgt -- appId:" + appId + ",path:" + wgtPath);
                    // Flutter is answered only when the release callback runs: 0 for code 1,
                    // otherwise -1.
                    DCUniMPHelper.Instance.releaseWgt(wgtPath, appId, (code, errorMsg) -> {
                        // 1 表示释放完成
                        if (code == 1) {
                            try {
                                LogUtil.d("releaseAndOpenWgt -- appId:" + appId + ", success!!!");
                                result.success(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.d("releaseAndOpenWgt -- appId:" + appId + ", fail!!! " + errorMsg);
                            result.success(-1);
                        }
                    });
                    break;
                }
                case "releaseAndOpenWgt": {
                    String wgtPath = call.argument("path");
                    String appId = call.argument("appId");
                    Map arguments = call.argument("arguments");
                    LogUtil.d("releaseAndOpenWgt -- appId:" + appId + ",path:" + wgtPath+",arguments:"+arguments);
                    // The open runs inside the release callback, so Flutter is answered only after
                    // both steps. arguments gets "darkmode" added by openUniApp.
                    DCUniMPHelper.Instance.releaseWgt(wgtPath, appId, (code, errorMsg) -> {
                        // 1 表示释放完成
                        if (code == 1) {
                            try {
                                LogUtil.d("releaseAndOpenWgt -- appId:" + appId + ", success!!!");
                                result.success(DCUniMPHelper.Instance.openUniApp(appId,arguments) ? 0: -1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.d("releaseAndOpenWgt -- appId:" + appId + ", fail!!! " + errorMsg);
                            result.success(-1);
                        }
                    });
                    break;
                }
                default:
                    // Unknown methods are reported as not implemented only after initialization
                    // has finished.
                    result.notImplemented();
            }
        });
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        this.activityPluginBinding = activityPluginBinding;
        this.activityPluginBinding.addRequestPermissionsResultListener(this);

        // Lets onDestroy receive the activity's ON_DESTROY event.
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(activityPluginBinding);
        lifecycle.addObserver(this);

        // 启动 JDNUniService
        this.activityPluginBinding.getActivity().startService(new Intent(this.activityPluginBinding.getActivity(), JDNUniService.class));
        DCUniMPHelper.Instance.init(activityPluginBinding.getActivity().getBaseContext(), methodChannel);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
    }

    @Override
    public void onDetachedFromActivity() {
        // Undoes the observer and permission listener added in onAttachedToActivity.
        DCUniMPHelper.Instance.detach();
        lifecycle.removeObserver(this);
        activityPluginBinding.removeRequestPermissionsResultListener(this);
    }

    /**
     * 检查外置存储的授权
     */
    public boolean checkPermission() {
        // 设置需要的权限
        int permission_num = 1;
        String[] permissions = new String[permission_num];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // 检查targetSdkVersion
        int targetSdkVersion = 0;
        try {
            PackageInfo info =
                    activityPluginBinding.getActivity()
                            .getPackageManager()
                            .getPackageInfo(activityPluginBinding.getActivity().getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Below M nothing is checked and false is returned; after a request, false is returned and
        // the answer comes to onRequestPermissionsResult with request code 1.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            //检查权限
            if (checkPermissionAllGranted(permissions)) {
                Log.e("FlutterUnimpPlugin", "所有权限已经授权！");
                return true;
            } else {
                //申请权限
                ActivityCompat.requestPermissions(activityPluginBinding.getActivity(), permissions, 1);
            }
        }
        return false;
    }

    /**
     * 检查是否获取了权限
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Stops at the first permission not granted; an empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(
                    activityPluginBinding.getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("FlutterUnimpPlugin", "权限" + permission + "没有授权");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Replays the stored call once if any result is granted, then clears it; returning false
        // reports the result as not handled.
        if (call != null && requestCode == 1) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    invokeCall(call.first, call.second);
                    call = null;
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Closes all mini-programs and ends every process of the app; quit() does not return.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogUtil.d("onDestroy close all uni!!!");
        DCUniMPHelper.Instance.quit();
    }

}
