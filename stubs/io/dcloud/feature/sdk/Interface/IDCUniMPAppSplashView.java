// Stand-in for the uni-app engine's splash view contract.
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appid, String appName, String appBasePath);

    void onCloseSplash(ViewGroup splashViewParent);
}
