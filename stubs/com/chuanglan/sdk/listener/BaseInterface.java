// Small working replacement of the liveness SDK base's sub-SDK contract (BaseInterface).
package com.chuanglan.sdk.listener;

import android.content.Context;

import org.json.JSONObject;

/** What each sub-SDK offers the base: CLBaseManager.init hands it the context, app id and config. */
public interface BaseInterface {
    void setContext(Context context, String appId);

    String getSdkType();

    void init(int level, JSONObject config);
}
