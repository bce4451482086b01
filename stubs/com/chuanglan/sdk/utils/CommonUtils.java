// Small working replacement of the liveness SDK base's device info helper (CommonUtils): network and device readings.
package com.chuanglan.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.chuanglan.sdk.CLBaseManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class CommonUtils {

    /** The first non-loopback IPv4 address of the device, or "". */
    public static String getIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces
        }
        return "";
    }

    /** Type name of the active network (WIFI, MOBILE, …), or NONE. */
    public static String getNetWork() {
        ConnectivityManager cm = (ConnectivityManager) CLBaseManager.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /** Signal of the first cell in dBm, or 0 when unknown. */
    @SuppressLint("MissingPermission")
    public static int getMobileDbm() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        TelephonyManager tm = (TelephonyManager) CLBaseManager.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength strength = tm == null ? null : tm.getSignalStrength();
        if (strength == null) {
            return 0;
        }
        List<CellSignalStrength> cells = strength.getCellSignalStrengths();
        return cells.isEmpty() ? 0 : cells.get(0).getDbm();
    }

    public static int getWifiDbm() {
        WifiManager wm = (WifiManager) CLBaseManager.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getRssi();
    }

    /** SSIDs of the last Wi-Fi scan, comma separated. */
    @SuppressLint("MissingPermission")
    public static String getWifiList(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<String> names = new ArrayList<>();
        try {
            for (ScanResult result : wm.getScanResults()) {
                names.add(result.SSID);
            }
        } catch (SecurityException | NullPointerException e) {
            // no scan results readable
        }
        return android.text.TextUtils.join(",", names);
    }

    public static String getDid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Advertising id: no ad service here, so none. */
    public static String getOaid(Context context) {
        return "";
    }
}
