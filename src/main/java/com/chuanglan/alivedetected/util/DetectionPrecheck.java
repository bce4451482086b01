/*
 * Runs the prerequisite checks before detection in a fixed order: context, app id, camera
 * permission, storage permission, then network. The first failure is reported once through
 * DetectorConfigManager.notifyFailed with its ErrorCode's code and message, and check returns
 * false; if all pass it returns true without notifying.
 */
package com.chuanglan.alivedetected.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.constants.ErrorCode;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.chuanglan.sdk.utils.PermissionUtils;

/**
 * 开始检测前的预检查类
 */
public class DetectionPrecheck {

    public static boolean check() {
        Context context = AliveDetectorApplication.getContext();
        String appId = AliveDetectorApplication.getAppId();
        ErrorCode errorCode;
        // The context check must come first because the permission and network checks all take the
        // context; with both permissions missing, only LACK_CAMERA_PERMISSION is reported.
        if (context == null) {
            errorCode = ErrorCode.CONTEXT_IS_NULL;
        } else if (TextUtils.isEmpty(appId)) {
            errorCode = ErrorCode.APP_ID_IS_NULL;
        }  else if (!PermissionUtils.checkPermission(context, Manifest.permission.CAMERA)) {
            errorCode = ErrorCode.LACK_CAMERA_PERMISSION;
        } else if (!PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            errorCode = ErrorCode.LACK_STORAGE_PERMISSION;
        } else if (!NetworkChecker.isNetworkAvailable(context)) {
            errorCode = ErrorCode.NETWORK_EXCEPTION;
        } else {
            return true;
        }

        int code = errorCode.getCode();
        String message = errorCode.getMessage();
        DetectorConfigManager.getInstance().notifyFailed(code,message);
        return false;
    }
}
