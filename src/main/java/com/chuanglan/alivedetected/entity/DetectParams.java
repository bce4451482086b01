/*
 * A mutable bean for detection parameters with no validation: authToken, actionSize and
 * securityLevel come back from their getters exactly as set, including null or negative values,
 * and stay null or 0 until set.
 */
package com.chuanglan.alivedetected.entity;

import java.util.Map;

/**
 * Only authToken, actionSize and securityLevel are kept and readable. The other setters store
 * nothing, so values passed to them cannot be read back.
 */
public class DetectParams {
    private String authToken;

    /**
     * Defaults to 0 when setActionSize is never called; no range is enforced here, unlike
     * SdkConfiguration.Builder.setActionSize, which only accepts 1 to 4.
     */
    private int actionSize;

    private int securityLevel;

    public int getActionSize() {
        return this.actionSize;
    }

    public void setThreshold(float threshold) {

    }

    public void setRetryCount(int retryCount) {

    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setExtras(Map<String, String> extras) {

    }

    public String getAuthToken() {
        return this.authToken;
    }

    public void setActionSize(int actionSize) {
        this.actionSize = actionSize;
    }

    public void setLabel(String label) {

    }

    public void setHeaders(Map<String, String> headers) {

    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setMessage(String message) {

    }

    public void setLevel(int level) {

    }

    public void setSource(String source) {

    }

    public void setPriority(int priority) {

    }

    public void setTag(String tag) {

    }

    public void setTitleBarColor(String titleBarColor) {

    }

    public void setTitleTextColor(String titleTextColor) {

    }
}
