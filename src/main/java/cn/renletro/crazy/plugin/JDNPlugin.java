/*
 * Flutter plugin that answers device and permission queries over a method channel and pushes
 * face-verification outcomes over an event channel. Engine attachment wires both channels to this
 * object, and the event sink exists only between onListen and engine detachment. Activity
 * attachment creates a PermissionManager bound to that activity, which the permission methods
 * need. Activity detachment tears the manager down, so the permission calls depend on an attached
 * activity.
 */
package cn.renletro.crazy.plugin;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import cn.renletro.crazy.MainActivity;
import cn.renletro.crazy.plugin.permission.PermissionManager;
import cn.renletro.flutter.im.shanyan.AliveDetectManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;

public class JDNPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, ActivityAware, PluginRegistry.RequestPermissionsResultListener, PluginRegistry.ActivityResultListener {
    public final static String METHOD_CHANNEL = "jdn_method_channel";
    public final static String EVENT_CHANNEL = "jdn_event_channel";
    /**
     * Set by onListen and cleared on engine detachment; verifyFaceResult drops results while it is
     * null.
     */
    public EventChannel.EventSink mEventSink;
    private PermissionManager permissionManager;

    private Result result;

    private ActivityPluginBinding activityPluginBinding;

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.mEventSink = events;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final Result result) {
        this.result = result;
        switch (call.method) {
            case "initCLLCSDK":
                // Uses the static activity context from MainActivity, so that activity must
                // already have been created.
                AliveDetectManager.initAliveDetect(MainActivity.activityContext);
                result.success(0);
                break;
            case "getAndroidId":
                try {
                    // A null ID or any exception yields an empty string rather than an error, so
                    // Dart always receives a string.
                    String deviceId = Settings.Secure.getString(MainActivity.activityContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (null != deviceId) {
                        result.success(deviceId);
                    } else {
                        result.success("");
                    }
                } catch (Exception e) {
                    result.success("");
                }
                break;
            case "checkSelfPermission":
                // 检查权限
                if (permissionManager != null && call.arguments != null) {
                    // Answers 1 when granted and -1 otherwise; the call's arguments must be the
                    // permission name as a string.
                    permissionManager.checkSelfPermission((String) call.arguments, result::success,
                            (code, description) -> result.error(code, description, null));
                }
                break;
            case "requestPermission":
                // 请求权限
                if (permissionManager != null && call.arguments != null) {
                    // The reply comes later through the manager's result handling, or at once for
                    // its early exits; the error callback becomes a Flutter error with no details.
                    permissionManager.requestPermissions((String) call.arguments, result::success,
                            (code, description) -> result.error(code, description, null));
                }
                break;
            default:
                result.notImplemented();
                break;
        }

    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onDetachedFromActivity() {
        // Drops what onAttachedToActivity registered on the binding.
        activityPluginBinding.removeRequestPermissionsResultListener(this);
        // The manager registered itself on the same binding in its constructor, so it is removed
        // here too.
        activityPluginBinding.removeRequestPermissionsResultListener(permissionManager);
        activityPluginBinding.removeActivityResultListener(this);
        // With the manager null, the permission method cases skip their work until the next
        // attach.
        permissionManager = null;
        activityPluginBinding = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        binding.addRequestPermissionsResultListener(this);
        binding.addActivityResultListener(this);
        // Built from the binding because the manager needs the activity and its lifecycle.
        permissionManager  = new PermissionManager(binding);
        this.activityPluginBinding = binding;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Both channels share the engine's messenger, and their names must match the Dart side.
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), METHOD_CHANNEL);

        EventChannel eventChannel = new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL);
        channel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(this);

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        mEventSink = null;
    }


    public void checkPermission(final Activity activity) {
    }


    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns false, leaving the request unclaimed; the manager handles the actual result.
        return false;
    }

    public void verifyFaceResult(int code, String result) {
        if (mEventSink == null) {
            return;
        }
        // Code 0 is sent as a success event; any other code becomes an error event whose code is
        // the number as text, e.g. code 2 gives error code "2".
        if (code == 0) {
            mEventSink.success("{\"verifyFaceResult\": 0}");
        } else {
            mEventSink.error(code + "", "{\"verifyFaceResult\": " + code + ", \"message\": " + result + "}", null);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are not consumed here.
        return false;
    }
}
