// Stand-in for the uni-app engine's handle of an open mini-program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    String getAppid();

    boolean isRuning();

    boolean closeUniMP();

    boolean showUniMP();

    boolean sendUniMPEvent(String event, Object data);
}
