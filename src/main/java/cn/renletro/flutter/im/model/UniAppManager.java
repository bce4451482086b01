/*
 * Exposes native entry points to the JS side of an embedded app container. interactData checks
 * which known key the options carry. It may relay the options through a saved "options" value plus
 * a "cn.renletro.flutter.im.uni" broadcast, switch the container activity to landscape and report
 * the screen size, hide the virtual keys, or reply with code -99. Results come back as
 * "cn.renletro.flutter.im.callback" broadcasts, which a receiver registered on the first call
 * forwards to the latest JS callback. pay returns a fixed success object synchronously.
 */
package cn.renletro.flutter.im.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import cn.renletro.flutter.im.fim.FimApplication;
import cn.renletro.flutter.im.fim.MainActivity;
import cn.renletro.flutter.im.uni.GlobalProvider;
import cn.renletro.flutter.im.uni.UniUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;

/**
 * Custom implement class for JS-Java module communication
 */

public class UniAppManager extends WXModule {
    /**
     * Latest non-null callback passed in from JS. A call without a callback keeps the previous
     * one, and the callback receiver also reads it.
     */
    JSCallback jsCallback;
    /**
     * Null until the first interactData call; after that there is one receiver per module
     * instance.
     */
    BroadcastReceiver receiver;

    /**
     * JS与原生交互的入口，根据 options 中的键分发处理。
     *
     * @param options 交互参数
     * @param callback 回调
     */
    @JSMethod(uiThread = true)
    public void interactData(JSONObject options, JSCallback callback) {
        if (options != null) {
            Log.d("Ruiwen", "json options = " + JSONObject.toJSONString(options));
        } else {
            // No options are no known key: answered with code -99 below.
            options = new JSONObject();
        }
        if (callback != null) {
            jsCallback = callback;
        }
        // The receiver is set up before any dispatch, so a result broadcast sent in response to
        // this call already has a receiver.
        initBroadcastReceiver();
        // Branches are tested in order and the first match wins. For example, options holding both
        // share and landscape go to uniMethod and get no screen size.
        if (options.get("pay_info") != null || options.get("share") != null || options.get("open_uni") != null || options.get("select_group") != null || options.get("get_group_list") != null || options.get("uniMessage") != null) {
            // turnToFront: whether MainActivity is brought forward. It is false when open_uni or
            // get_group_list is present. With uniMessage, it stays true only for the "chooseImage"
            // action. So {"share":…} gives true, and {"uniMessage":{"action":"x"}} gives false.
            boolean turnToFront = options.get("open_uni") == null && options.get("get_group_list") == null;
            if (options.get("uniMessage") != null) {
                JSONObject obj = options.getJSONObject("uniMessage");
                boolean isChooseImage = false;
                if (obj != null) {
                    String action = obj.getString("action");
                    isChooseImage = "chooseImage".equals(action);
                }
                if (turnToFront && isChooseImage) {
                    turnToFront = true;
                } else {
                    turnToFront = false;
                }
            }
            Log.d("Ruiwen","current condition = " + turnToFront);
            uniMethod(options, turnToFront);
        } else if (options.get("hidden_uni") != null) {
            // hidden_uni always brings MainActivity forward.
            uniMethod(options, true);
        } else if (options.get("landscape") != null) {
            Settings.System.getInt(FimApplication.uniAppActivity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            FimApplication.uniAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager wm = (WindowManager) FimApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;
            Point point = new Point();
            // getRealSize includes the system bars. Dividing by density gives dp, so a 2400 by
            // 1080 px screen at density 2.75 reports width 872 and height 392.
            wm.getDefaultDisplay().getRealSize(point);
            int width = (int) (point.x / density);
            int height = (int) (point.y / density);
            if (jsCallback != null)
                jsCallback.invokeAndKeepAlive("{\"width\":" + width + ",\"height\":" + height + "}");
        } else if (options.get("uni_more") != null) {
            UniUtils.hiddenVirtualKey();
        } else if (options.get("getAndroidScreenProperty") != null) {
            // 无需处理
        } else {
            // Any key not handled above is answered with code -99, when JS has given a callback.
            if (this.jsCallback != null)
                this.jsCallback.invokeAndKeepAlive("{\"code\":\"-99\"}");
        }
    }

    /**
     * Saves the options under "options" before sending the broadcast, so receivers can read them.
     * The intent itself carries no extras. The broadcast is sent even without a container
     * activity, but MainActivity is brought forward only when uniAppActivity exists and
     * turnToFront is set.
     */
    private void uniMethod(JSONObject options, boolean turnToFront) {

        Intent intent = new Intent("cn.renletro.flutter.im.uni");
        GlobalProvider.save(FimApplication.mContext, "options", options.toJSONString());

        FimApplication.mContext.sendBroadcast(intent);
        if (FimApplication.uniAppActivity != null) {
            if (turnToFront) {
                Intent newIntent = new Intent(FimApplication.mContext, MainActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FimApplication.mContext.startActivity(newIntent);
                // Sends the container's task behind the newly started MainActivity.
                FimApplication.uniAppActivity.moveTaskToBack(false);
            }
        }
    }

    private void initBroadcastReceiver() {
        // Keeps repeated interactData calls from registering a receiver more than once.
        if (receiver != null) return;
        IntentFilter filter = new IntentFilter("cn.renletro.flutter.im.callback");
        class UniAppCallbackReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing or non-JSON result only prints a stack trace and reaches no callback.
                String result = intent.getStringExtra("result");
                org.json.JSONObject obj = null;
                if (result != null) {
                    try {
                        obj = new org.json.JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Kept alive: the same callback takes the later results too.
                if (jsCallback != null && obj != null)
                    jsCallback.invokeAndKeepAlive(obj.toString());
            }
        }
        receiver = new UniAppCallbackReceiver();
        ContextCompat.registerReceiver(FimApplication.mContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Runs off the UI thread and returns {"code":"success"} to JS directly, whatever the caller
     * sends.
     */
    @JSMethod(uiThread = false)
    public JSONObject pay() {
        JSONObject result = new JSONObject();
        result.put("code", "success");
        return result;
    }
}
