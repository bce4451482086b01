/*
 * Stores the application context in a static field when the app is created and gives the base
 * class a fixed deep-link URI.
 */
package cn.renletro.crazy;

import android.content.Context;

import com.dorvedor.unimp.flutter_unimp.FlutterUniApplication;

public class JDNApplication extends FlutterUniApplication {
    public static Context appContext;

    @Override
    protected void appOnCreate() {
        appContext = getApplicationContext();
    }

    @Override
    protected String deepLink() {
        return "xdjj://flutter_app";
    }
}
