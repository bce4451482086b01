// Stand-in for the uni-app engine's process utility: the name of the process this code runs in.
package io.dcloud.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class RuningAcitvityUtil {
    public static String getAppName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
