/*
 * Each constant pairs a numeric code, 22001 to 22009 in declaration order, with an English
 * message; the getters only read them.
 */
package com.chuanglan.alivedetected.constants;

/**
 * Errors the SDK reports itself, with their codes and messages.
 */
public enum ErrorCode {
    /**
     * CONTEXT_IS_NULL and APP_ID_IS_NULL match the null values that AliveDetectorApplication holds
     * before setContext.
     */
    CONTEXT_IS_NULL(22001, "Context is null, the SDK is not initialised"),
    APP_ID_IS_NULL(22002, "appId is empty"),
    LACK_CAMERA_PERMISSION(22003, "Camera permission is not granted"),
    LACK_STORAGE_PERMISSION(22004, "Storage permission is not granted"),
    NETWORK_EXCEPTION(22005, "Network error"),
    REQUEST_TIMEOUT(22006, "Request timed out"),
    RESPONSE_DATA_PARSE_ERROR(22007, "The response could not be parsed"),
    VIDEO_PARSE_ERROR(22008, "No video was recorded"),
    ALIVE_DETECTED_NOT_PASS(22009, "Liveness check not passed");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
