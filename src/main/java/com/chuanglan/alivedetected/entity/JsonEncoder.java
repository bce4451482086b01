/*
 * Both methods build an org.json JSONObject from a map and return its compact text.
 */
package com.chuanglan.alivedetected.entity;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON text of SDK results.
 */
public class JsonEncoder {

    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /** A one-field object, e.g. {"name":"value"}. */
    public static String encodeField(String name, String value) {
        // Wraps the pair in a one-entry map and reuses toJson.
        return toJson(Collections.singletonMap(name, value));
    }
}
