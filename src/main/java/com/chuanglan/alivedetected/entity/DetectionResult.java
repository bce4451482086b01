/*
 * Public fields with no logic: numbers default to 0 and strings to null until filled. The JSON
 * keys follow the field names exactly, so renaming a field changes the upload.
 */
package com.chuanglan.alivedetected.entity;

/**
 * One full-report record: device and network readings with the outcome of a FullReportBean. Stored
 * by ReportStore and uploaded as JSON under these field names.
 */
public class DetectionResult {
    public String sdkVersion;
    public String appVersionCode;
    public String ip;
    public String network;
    public String mobileDbm;
    public String wifiDbm;
    public String wifiList;
    public int eventType;
    public int reportType;
    public long beginTime;
    public long costTime;
    public long stepTime;
    public int status;
    public int resultCode;
    public String result;
    public String skipType;
    public String skipUrl;
    public String did;
    public String oaid;
    public long installTime;
}
