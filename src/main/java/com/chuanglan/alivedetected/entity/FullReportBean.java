/*
 * Holds one report record as a mutable bean: three int codes, three String fields and three long
 * timings, each set and read back through its own setter and getter with no checks or derived
 * values, and printed together by toString.
 */
package com.chuanglan.alivedetected.entity;

public class FullReportBean {
    private int code;

    private int eventType;

    private int reportType;

    private int status;

    private String result;

    private String skipType;

    private String skipUrl;

    /**
     * beginTime, costTime and stepTime are independent fields; nothing here computes costTime from
     * beginTime, so a caller must set each one.
     */
    private long beginTime;


    private long costTime;

    private long stepTime;

    public long getBeginTime() {
        return beginTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setStepTime(long stepTime) {
        this.stepTime = stepTime;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public int getReportType() {
        return reportType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEventType() {
        return eventType;
    }

    public String getResult() {
        return result;
    }

    public String getSkipType() {
        return skipType;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public int getStatus() {
        return status;
    }

    public long getStepTime() {
        return stepTime;
    }


    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so a null result prints as result='null',
        // the same text a literal "null" string would give; numeric fields print unquoted, e.g.
        // code=0 when never set.
        return "FullReportBean{" +
                "code=" + code +
                ", eventType=" + eventType +
                ", reportType=" + reportType +
                ", status=" + status +
                ", result='" + result + '\'' +
                ", skipType='" + skipType + '\'' +
                ", skipUrl='" + skipUrl + '\'' +
                ", beginTime=" + beginTime +
                ", costTime=" + costTime +
                ", stepTime=" + stepTime +
                '}';
    }
}
