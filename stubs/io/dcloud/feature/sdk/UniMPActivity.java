// Stand-in for the uni-app engine's mini-program screen: shows the splash view of the splash class
// given on open, then closes it once the (absent) first page would be shown.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class UniMPActivity extends Activity {
    static final String EXTRA_APPID = "appid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        String appid = getIntent().getStringExtra(EXTRA_APPID);
        UniMP app = DCUniMPSDK.getInstance().getApp(appid);
        if (app == null) {
            finish();
            return;
        }
        app.activity = this;
        if (app.configuration.splashClass != null) {
            try {
                IDCUniMPAppSplashView splash = app.configuration.splashClass.getDeclaredConstructor().newInstance();
                root.addView(splash.getSplashView(this, appid, appid,
                        DCUniMPSDK.getInstance().getAppBasePath(appid).getPath()));
                root.post(() -> splash.onCloseSplash(root));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
