/*
 * Supplies the splash view the uni mini-program SDK shows while an app opens, and mirrors its
 * visibility in the static FimApplication.showUniSplashView flag. getSplashView inflates a fresh
 * view and keeps it in splashView, so onCloseSplash can later remove that same instance from its
 * parent.
 */
package cn.renletro.flutter.im.uni;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.renletro.crazy.R;
import cn.renletro.flutter.im.fim.FimApplication;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class MySplashView implements IDCUniMPAppSplashView {

    View splashView;

    @Override
    public View getSplashView(Context context, String appid, String appName, String appBasePath) {
        // Locks the uni-app activity to portrait, so FimApplication.uniAppActivity must already be
        // set when the SDK asks for the splash.
        FimApplication.uniAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FimApplication.showUniSplashView = true;
        splashView = LayoutInflater.from(context).inflate(R.layout.activity_my_splash,null);
        return splashView;
    }

    @Override
    public void onCloseSplash(final ViewGroup splashViewParent) {
        FimApplication.showUniSplashView = false;
        // A null parent skips the removal, but the flag has already been cleared.
        if(splashViewParent!=null){
            splashViewParent.removeView(splashView);
        }

    }
}
