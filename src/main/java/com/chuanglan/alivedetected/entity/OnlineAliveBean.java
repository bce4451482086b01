/*
 * Mutable holder with getters and setters; both fields stay null until set.
 */
package com.chuanglan.alivedetected.entity;

/**
 * One action the user must perform during online liveness: its code and text.
 */
public class OnlineAliveBean {
    private String code;
    private String message;

    /**
     * AliveCheckActivity joins these codes into its comma-separated motion value.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
