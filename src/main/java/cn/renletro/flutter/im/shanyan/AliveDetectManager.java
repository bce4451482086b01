/*
 * Initializes the liveness-detection SDKs and their UI engine, but only once both storage
 * permissions are granted. It configures one action, 3 seconds per action, security level 0, a
 * result page and a 30-second timeout. Setting the flag happens last, so an exception thrown
 * anywhere before it leaves the flag false and the whole sequence runs again on the next call.
 */
package cn.renletro.flutter.im.shanyan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.jingmeng.sdk.android.alive.ui.api.AliveUiEngine;
import com.jingmeng.sdk.android.alive.ui.api.AliveUiManager;
import com.chuanglan.sdk.CLBaseManager;

/**
 * Sets up the liveness-detection SDKs once, guarded by the static flag initialized.
 */
public class AliveDetectManager {

    /**
     * Public and static, so other code can read it. It is set only after every setup step has
     * returned.
     */
    public static boolean initialized = false;

    // 初始化活体检测
    public static void initAliveDetect(Context context) {

        if (initialized)
            return;

        // Runs only with both storage permissions granted. Otherwise initialized stays false, so a
        // later call tries again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                System.out.println("AliveDetectManager: initAliveDetect");

                AliveUiManager.getInstance().init(context);

                // IdentifyCheck.init calls the one-argument CLBaseManager.init and ignores its
                // exceptions. The two-argument init with an app id follows below.
                IdentifyCheck.init(context);

                // Turns on SDK debug output and deprecation warnings.
                CLBaseManager.setDebuggable(true);
                CLBaseManager.setWarnDeprecated(true);

                CLBaseManager.init(context, "YOUR_APP_ID");
                //设置动作数 int
                AliveUiEngine.getInstance().setActionSize(1);
                //设置安全等级
                AliveUiEngine.getInstance().setSecurityLevel(0);
                //设置当前页面显示动作的秒数 int
                AliveUiEngine.getInstance().setActionSecond(3);

                //是否有结果页面
                AliveUiEngine.getInstance().setHasResultPage(true);
                //设置超时时间，单位：秒
                AliveUiEngine.getInstance().setTimeout(30);

                initialized = true;
            } catch (Exception e) {
                // Only the message is printed. initialized stays false, so the next call repeats
                // every step, including the UI manager init.
                System.out.println("VideoAuth --->" + e.getMessage());
            }
        }
    }

}
