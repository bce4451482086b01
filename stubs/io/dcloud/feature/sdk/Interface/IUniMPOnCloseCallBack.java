// Stand-in for the uni-app engine's close callback.
package io.dcloud.feature.sdk.Interface;

public interface IUniMPOnCloseCallBack {
    void onClose(String appId);
}
