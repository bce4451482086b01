/*
 * Runs single runtime-permission checks and requests against the activity it was built with and
 * reports an int status to a callback: 1 when granted, 0 or -1 when not. A request stores the
 * permission and the callback, and the system result comes back through
 * onRequestPermissionsResult, matched by request code. Only one request is tracked at a time,
 * because a new request overwrites the stored permission, callback and timing flag. A 300 ms timer
 * started with each request separates denials that return quickly (-1) from later ones (0).
 */
package cn.renletro.crazy.plugin.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.DefaultLifecycleObserver;

import cn.renletro.crazy.plugin.comm.Constants;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter;
import io.flutter.plugin.common.PluginRegistry;

public class PermissionManager implements PluginRegistry.RequestPermissionsResultListener, DefaultLifecycleObserver {
    /**
     * Holds the name as passed in, before any storage-permission remapping, so the result handler
     * compares against the requested name.
     */
    private String permission;
    private RequestPermissionsSuccessCallback successCallback;
    private Handler handler;

    /**
     * Set by checker once 300 ms have passed after a request; read when a denial arrives.
     */
    private boolean dialogShowed;
    private Activity activity;

    public PermissionManager(@NonNull ActivityPluginBinding activityPluginBinding) {
        handler = new Handler();
        dialogShowed = false;
        this.activity = activityPluginBinding.getActivity();
        // Registers itself for permission results, so onRequestPermissionsResult is called without
        // the plugin forwarding it.
        activityPluginBinding.addRequestPermissionsResultListener(this);
        FlutterLifecycleAdapter.getActivityLifecycle(activityPluginBinding).addObserver(this);
    }

    public void checkSelfPermission(String permission, RequestPermissionsSuccessCallback successCallback, ErrorCallback errorCallback) {
        // Reports only 1 or -1, never 0, since no request or timer is involved.
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            successCallback.onSuccess(PermissionStatus.STATUS_START);
        } else {
            successCallback.onSuccess(-1);
        }
    }

    public void requestPermissions(@NonNull String permission, RequestPermissionsSuccessCallback successCallback, ErrorCallback errorCallback) {
        if (activity == null) {
            errorCallback.onError("PermissionManager", "Unable to detect current Android Activity.");
            return;
        }
        if (TextUtils.isEmpty(permission)) {
            errorCallback.onError("PermissionManager", "permission invalid.");
            return;
        }
        this.permission = permission;
        System.out.println("permission ---->" + permission);
        // Below API 33 notifications are not a runtime permission, so the answer comes from
        // whether notifications are enabled, without a request or timer.
        if(permission.equals(Manifest.permission.POST_NOTIFICATIONS) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)){
            System.out.println("permission ---->33");
            if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                successCallback.onSuccess(PermissionStatus.STATUS_START);
            } else {
                successCallback.onSuccess(-1);
            }
            return;
        }
        // android 13+ changed WRITE_EXTERNAL_STORAGE to READ_MEDIA_IMAGES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            System.out.println("android 13+ change permission WRITE_EXTERNAL_STORAGE---->READ_MEDIA_IMAGES");
            // Only the local name changes; the field still holds WRITE_EXTERNAL_STORAGE.
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        this.successCallback = successCallback;
        // Reset before the timer starts so the flag from a previous request cannot carry into this
        // result.
        dialogShowed = false;
        // If the result arrives within 300 ms, the timer is cancelled while dialogShowed is still
        // false, which gives -1; a later result gives 0.
        handler.postDelayed(checker, 300);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, Constants.PERMISSION_REQUEST_PHONE_STATE);
    }

    private Runnable checker = new Runnable() {
        @Override
        public void run() {
            dialogShowed = true;
            System.out.println("permission ---->Runnable" + dialogShowed);
        }
    };

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("permission ---->onRequestPermissionsResult" + requestCode);
        // Other request codes belong to other listeners, and returning false leaves them
        // unclaimed.
        if (requestCode != Constants.PERMISSION_REQUEST_PHONE_STATE) {
            return false;
        }
        handler.removeCallbacks(checker);
        // Notification requests are judged by checking the permission again rather than by
        // grantResults; an IllegalStateException is only logged, so no status is sent in that
        // case.
        if(permission.equals(Manifest.permission.POST_NOTIFICATIONS)){
            try {
                int state = activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
                System.out.println("permission ---->onRequestPermissionsResult status");
                if (state == PackageManager.PERMISSION_GRANTED) {
                    successCallback.onSuccess(PermissionStatus.STATUS_START);
                } else {
                    successCallback.onSuccess(-1);
                }
            }catch (IllegalStateException e){
                System.out.println("permission ---->onRequestPermissionsResult err");
            }
            return false;
        }
        // Only the first entry is checked because each request asks for exactly one permission; an
        // empty array counts as denied.
        boolean allGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        System.out.println("permission ---->onRequestPermissionsResult:granted = "+allGranted);
        if (allGranted && successCallback != null) {
            System.out.println("permission ---->onRequestPermissionsResult:onSuccess = 1");
            successCallback.onSuccess(PermissionStatus.STATUS_START);
            return false;
        }
        // Denied: for example, a result 100 ms after the request gives -1, and one after 2 s gives
        // 0.
        if (dialogShowed) {
            successCallback.onSuccess(0);
            System.out.println("permission ---->onRequestPermissionsResult:onSuccess = 0");
        } else {
            System.out.println("permission ---->onRequestPermissionsResult:onSuccess = -1");
            successCallback.onSuccess(-1);
        }
        return false;
    }
}
