/*
 * startUni waits for the engine to be initialised, then opens a mini-program and keeps the handle
 * it returns. The event, close and show calls go to that handle and do nothing before the first
 * successful open. hiddenVirtualKey works on the activity that FimApplication tracks instead.
 */
package cn.renletro.flutter.im.uni;

import android.content.Context;
import android.view.View;

import cn.renletro.flutter.im.fim.FimApplication;

import com.dorvedor.unimp.flutter_unimp.DCUniMPHelper;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the uni-app engine for TIMPlugin and the Weex module: the mini-program opened last is the
 * current one, which the other calls address.
 */
public class UniUtils {
    static IUniMP currentUniMp;

    /**
     * Opens the mini-program at redirectPath with MySplashView as its splash. The arguments (an
     * empty object when null) also carry the orientation and go to the app as its extra data.
     */
    public static void startUni(Context context, String uniName, String redirectPath, JSONObject arguments, int orientation) {
        UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
        configuration.redirectPath = redirectPath;
        configuration.splashClass = MySplashView.class;
        // The arguments are filled in only inside the callback, after initialisation; a non-null
        // arguments object from the caller gets the orientation key added to it.
        DCUniMPHelper.Instance.checkInitialized(() -> {
            try {
                configuration.arguments = arguments == null ? new JSONObject() : arguments;
                configuration.arguments.put("orientation", orientation);
                // extraData is the same object as arguments, orientation included.
                configuration.extraData = configuration.arguments;
                currentUniMp = DCUniMPSDK.getInstance().openUniMP(context, uniName, configuration);
            } catch (Exception e) {
                // A failed open is only printed; currentUniMp then keeps the handle it held
                // before.
                e.printStackTrace();
            }
        });
    }

    /** Hands Flutter's data to the current mini-program as a "sendUni" event. */
    public static void sendUni(JSONObject data) {
        sendEvent("sendUni", data);
    }

    /**
     * With no mini-program opened, the event is dropped.
     */
    public static void sendEvent(String event, Object data) {
        if (currentUniMp != null) {
            currentUniMp.sendUniMPEvent(event, data);
        }
    }

    public static void closeCurrentUniMp() {
        if (currentUniMp != null) {
            currentUniMp.closeUniMP();
        }
    }

    /** Brings the current mini-program back to the front. */
    public static void restart(Context context) {
        // context is not used.
        if (currentUniMp != null) {
            currentUniMp.showUniMP();
        }
    }

    /** Hides the navigation keys of the mini-program's screen (":unimp" process). */
    public static void hiddenVirtualKey() {
        // uniAppActivity is set only in the ":unimp" process, so in any other process this does
        // nothing.
        if (FimApplication.uniAppActivity != null) {
            // With IMMERSIVE_STICKY, keys revealed by a swipe hide again by themselves.
            FimApplication.uniAppActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
