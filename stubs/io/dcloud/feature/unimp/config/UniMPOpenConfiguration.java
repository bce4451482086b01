// Stand-in for the uni-app engine's open settings.
package io.dcloud.feature.unimp.config;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    public String redirectPath;
    public JSONObject extraData = new JSONObject();
    public JSONObject arguments = new JSONObject();
    public Class<? extends IDCUniMPAppSplashView> splashClass;
}
