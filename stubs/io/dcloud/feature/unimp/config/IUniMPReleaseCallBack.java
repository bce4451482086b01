// Stand-in for the uni-app engine's wgt release callback: code 1 when released.
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {
    void onCallBack(int code, Object message);
}
