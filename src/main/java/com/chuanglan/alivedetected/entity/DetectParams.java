package com.chuanglan.alivedetected.entity;

import java.util.Map;

/**
 * Only name, sequence and status are kept and readable. The other setters store nothing, so values
 * passed to them cannot be read back.
 */
public class DetectParams {
    private String name;

    private int sequence;

    private int status;

    public int getSequence() {
        return this.sequence;
    }

    public void setThreshold(float threshold) {

    }

    public void setRetryCount(int retryCount) {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtras(Map<String, String> extras) {

    }

    public String getName() {
        return this.name;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setLabel(String label) {

    }

    public void setHeaders(Map<String, String> headers) {

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
