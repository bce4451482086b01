/*
 * Bound Android service that exposes a JDNUni binder so another process can send UniMessage
 * objects; each incoming message is logged and handed to
 * DCUniMPHelper.Instance.onUniMPEventReceive, whose result goes back to the caller.
 */
package com.dorvedor.unimp.flutter_unimp.transport.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorvedor.unimp.flutter_unimp.DCUniMPHelper;
import com.dorvedor.unimp.flutter_unimp.transport.JDNUni;
import com.dorvedor.unimp.flutter_unimp.transport.UniMessage;
import com.dorvedor.unimp.flutter_unimp.utils.LogUtil;

public class JDNUniService extends Service {
    /**
     * One binder is created per service instance and returned from every onBind, so all bound
     * clients share it.
     */
    private final Binder binder = new JDNUni.Stub() {
        @Override
        public UniMessage onReceiveUniMessage(UniMessage message) throws RemoteException {
            LogUtil.d("JDNUniService:onReceiveUniMessage = " + message.toString());
            return DCUniMPHelper.Instance.onUniMPEventReceive(message);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d("JDNUniService:onBind = " + intent.getAction());
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.d("JDNUniService:onCreate");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d("JDNUniService:onUnbind = " + intent.getAction());
        return super.onUnbind(intent);
    }

}
