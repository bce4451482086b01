/*
 * Success is the single code "000000"; isSuccess puts the constant on the left, so a null code
 * gives false.
 */
package com.chuanglan.alivedetected.constants;

/**
 * Result codes of the SDK's servers.
 */
public class ResponseCodes {
    public static final String SUCCESS = "000000";

    public static boolean isSuccess(String code) {
        return SUCCESS.equals(code);
    }
}
