/*
 * Process-wide singleton ServiceConnection that keeps the JDNUni proxy for a bound service and
 * relays UniMessages through it. onServiceConnected stores the proxy, and onReceiveUniMessage may
 * first open the deep link from FlutterUniApplication before making the remote call. Losing the
 * connection or the binding kills the current process.
 */
package com.dorvedor.unimp.flutter_unimp.transport;

import static com.dorvedor.unimp.flutter_unimp.constant.Method.COLLECTION;
import static com.dorvedor.unimp.flutter_unimp.constant.Method.MAKE_PHONE_CALL;
import static com.dorvedor.unimp.flutter_unimp.constant.Method.OPEN_UNI;
import static com.dorvedor.unimp.flutter_unimp.constant.Method.SAVE_IMAGE_TO_LOCAL;
import static com.dorvedor.unimp.flutter_unimp.constant.Method.UPLOAD_FILE;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorvedor.unimp.flutter_unimp.FlutterUniApplication;
import com.dorvedor.unimp.flutter_unimp.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class JDNUniServiceStub implements ServiceConnection {

    /**
     * Methods listed here never trigger the deep-link launch; matching is exact and
     * case-sensitive, so a new method that should stay in the background must be added by its
     * exact name.
     */
    private JDNUniServiceStub(){
        noLaunchMethod.add(UPLOAD_FILE);
        noLaunchMethod.add(COLLECTION);
        noLaunchMethod.add(OPEN_UNI);
        noLaunchMethod.add(MAKE_PHONE_CALL);
        noLaunchMethod.add(SAVE_IMAGE_TO_LOCAL);
        noLaunchMethod.add("callTelephone");
        
        noLaunchMethod.add("xiaoqGetCurrentPosition");
        noLaunchMethod.add("xiaoqGameConfig");
        noLaunchMethod.add("xiaoqUploadInfo");
        noLaunchMethod.add("xiaoqSetClipBoard");
        noLaunchMethod.add("xiaoqGetBatteryLevel");
        noLaunchMethod.add("xiaoqGetBatteryStatus");
        noLaunchMethod.add("xiaoqGetNetworkType");
        noLaunchMethod.add("xiaoqStartRecord");
        noLaunchMethod.add("xiaoqStopRecord");

        noLaunchMethod.add("goBackOpenOtherUni");
        noLaunchMethod.add("openGamePlayback");
        noLaunchMethod.add("saveImageToBase");

    }


    /**
     * Holder idiom: the JVM creates the instance on the first call to instance(), and class
     * initialization makes that creation happen once even across threads.
     */
    private static class Holder {
        private static final JDNUniServiceStub Instance = new JDNUniServiceStub();
    }


    private JDNUni jdnUni;
    private List<String> noLaunchMethod = new ArrayList<>();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        jdnUni = JDNUni.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        jdnUni = null;
        LogUtil.d("JDNUniServiceStub -----> onServiceDisconnected");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBindingDied(ComponentName name) {
        LogUtil.d("JDNUniServiceStub -----> onBindingDied");
        ServiceConnection.super.onBindingDied(name);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onNullBinding(ComponentName name) {
        LogUtil.d("JDNUniServiceStub -----> onNullBinding");
        ServiceConnection.super.onNullBinding(name);
    }

    /**
     * Returns null both when no service is connected and when the remote call fails; the deep-link
     * launch runs before the call and is not undone if the call fails.
     */
    public UniMessage onReceiveUniMessage(UniMessage uniMessage) {
        if (jdnUni == null) {
            LogUtil.e("jdnUni = null");
            return null;
        }
        launchJDN(uniMessage);
        try {
            // Blocks the calling thread until the other process returns its reply.
            UniMessage reply = jdnUni.onReceiveUniMessage(uniMessage);
            LogUtil.d("Native back: uniMessage = " + reply);
            return reply;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void launchJDN(UniMessage message) {

        LogUtil.d("launchJDN！！！");

        // Example: launchApp 2 with method share returns here; launchApp 0 with method share
        // passes both checks and opens the deep link.
        if (message.getLaunchApp() == 2) return;

        if (noLaunchMethod.contains(message.getMethod())) return;

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(FlutterUniApplication.deepLink));
            // Needed to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FlutterUniApplication.context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public static JDNUniServiceStub instance() {
        return Holder.Instance;
    }
}
