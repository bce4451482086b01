// Stand-in for an open mini-program of the uni-app engine. Besides the host's calls (IUniMP), it
// lets the mini-program side be played: send an event to the host, click the capsule close button,
// close by the user; the events the host sent to it are kept in order.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.util.ArrayList;
import java.util.List;

public class UniMP implements IUniMP {
    private final String appid;
    final UniMPOpenConfiguration configuration;
    private boolean running = true;
    Activity activity;
    /** Events the host sent, each {event, data}. */
    public final List<Object[]> receivedEvents = new ArrayList<>();

    UniMP(String appid, UniMPOpenConfiguration configuration) {
        this.appid = appid;
        this.configuration = configuration;
    }

    Intent intent(Context context) {
        return new Intent(context, UniMPActivity.class)
                .putExtra(UniMPActivity.EXTRA_APPID, appid)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public UniMPOpenConfiguration getConfiguration() {
        return configuration;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getAppid() {
        return appid;
    }

    @Override
    public boolean isRuning() {
        return running;
    }

    /** Closed by the host: stops, then the engine reports the close. */
    @Override
    public boolean closeUniMP() {
        if (!running) {
            return false;
        }
        running = false;
        if (activity != null) {
            activity.finish();
        }
        DCUniMPSDK sdk = DCUniMPSDK.getInstance();
        if (sdk.closeCallBack != null) {
            sdk.closeCallBack.onClose(appid);
        }
        return true;
    }

    @Override
    public boolean showUniMP() {
        if (running && activity != null) {
            activity.startActivity(intent(activity).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        return running;
    }

    @Override
    public boolean sendUniMPEvent(String event, Object data) {
        if (!running) {
            return false;
        }
        receivedEvents.add(new Object[]{event, data});
        return true;
    }

    /** Mini-program side: JS sends an event to the host. */
    public void sendToHost(String event, Object data, JSCallback callback) {
        DCUniMPSDK sdk = DCUniMPSDK.getInstance();
        if (running && sdk.eventCallBack != null) {
            sdk.eventCallBack.onUniMPEventReceive(appid, event, data, callback);
        }
    }

    /** Mini-program side: the capsule's close button is clicked. */
    public void clickCapsuleClose() {
        DCUniMPSDK sdk = DCUniMPSDK.getInstance();
        if (sdk.capsuleCloseCallBack != null) {
            sdk.capsuleCloseCallBack.closeButtonClicked(appid);
        }
    }

    /** Mini-program side: the user leaves the app; the engine reports the close while it closes. */
    public void closeByUser() {
        DCUniMPSDK sdk = DCUniMPSDK.getInstance();
        if (sdk.closeCallBack != null) {
            sdk.closeCallBack.onClose(appid);
        }
        running = false;
        if (activity != null) {
            activity.finish();
        }
    }
}
