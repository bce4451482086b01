/*
 * Every method works through the static MainActivity.mActivity, so it must be set before any call.
 * The battery-optimisation request is started for a result under
 * REQUEST_IGNORE_BATTERY_OPTIMIZATIONS. The other screens go through the private start method,
 * which falls back to this app's details screen when it is given no intent or the target activity
 * does not exist.
 */
package cn.renletro.flutter.im.permission;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import cn.renletro.flutter.im.fim.MainActivity;

/**
 * Opens the system screens about running in the background, from MainActivity.mActivity.
 */
public class PermissionUtil {
  /** MainActivity.onActivityResult answers the battery-optimisation request under this code. */
  public static final int REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 999;

  @RequiresApi(Build.VERSION_CODES.M)
  public static boolean isIgnoringBatteryOptimizations() {
    PowerManager pm = (PowerManager) MainActivity.mActivity.getSystemService(Context.POWER_SERVICE);
    return pm.isIgnoringBatteryOptimizations(MainActivity.mActivity.getPackageName());
  }

  @RequiresApi(Build.VERSION_CODES.M)
  public static void requestIgnoreBatteryOptimizations() {
    // The package: URI limits the system dialog to this app.
    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
      Uri.parse("package:" + MainActivity.mActivity.getPackageName()));
    MainActivity.mActivity.startActivityForResult(intent, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
  }

  /**
   * The system list of apps that battery optimisation leaves running in the background.
   */
  public static void setBackstageWhiteListPermission() {
    start(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
  }

  /**
   * The vendor's auto-start manager for the known brands, else the app's details screen.
   */
  public static void openGodMode() {
    // The constant comes first in each equals, so a null device type matches no brand and the
    // details screen opens.
    String type = MainActivity.getDeviceType();
    ComponentName component = null;
    if ("xiaomi".equals(type)) {
      component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
    } else if ("huawei".equals(type)) {
      component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
    } else if ("oppo".equals(type)) {
      component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
    } else if ("vivo".equals(type)) {
      component = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
    } else if ("meizu".equals(type)) {
      component = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
    }
    // An unknown brand leaves component null, which start turns into the details screen.
    start(component == null ? null : new Intent().setComponent(component));
  }

  /**
   * Starts the screen; a missing one (or none) opens the app's details screen instead.
   */
  private static void start(Intent intent) {
    // Only ActivityNotFoundException, thrown when a brand's screen is absent from the device, is
    // caught; the fallback runs in that case and for a null intent.
    try {
      if (intent != null) {
        MainActivity.mActivity.startActivity(intent);
        return;
      }
    } catch (ActivityNotFoundException ignored) {
    }
    MainActivity.mActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
      Uri.fromParts("package", MainActivity.mActivity.getPackageName(), null)));
  }
}
