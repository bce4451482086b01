// Stand-in for the liveness UI SDK's settings holder: the settings the host gives for the liveness
// screen.
package com.jingmeng.sdk.android.alive.ui.api;

public class AliveUiEngine {
    private static final AliveUiEngine INSTANCE = new AliveUiEngine();
    private int actionSize;
    private int securityLevel;
    private int actionSecond;
    private boolean hasResultPage;
    private int timeout;

    public static AliveUiEngine getInstance() {
        return INSTANCE;
    }

    public void setActionSize(int actionSize) {
        this.actionSize = actionSize;
    }

    public int getActionSize() {
        return actionSize;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void setActionSecond(int actionSecond) {
        this.actionSecond = actionSecond;
    }

    public int getActionSecond() {
        return actionSecond;
    }

    public void setHasResultPage(boolean hasResultPage) {
        this.hasResultPage = hasResultPage;
    }

    public boolean hasResultPage() {
        return hasResultPage;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
