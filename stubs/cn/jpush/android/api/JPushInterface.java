// Stand-in for the push SDK's JPushInterface: no push service runs here, so the device never
// registers and its registration id is empty.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
