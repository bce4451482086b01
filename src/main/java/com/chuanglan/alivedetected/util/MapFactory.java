/*
 * Creates plain HashMaps from String to Object. createParams and createMap are aliases of newMap,
 * and createHeaders is an alias of buildHeaders. The capacity is only an initial size hint; the
 * maps grow past it.
 */
package com.chuanglan.alivedetected.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameter maps and headers.
 */
public class MapFactory {

    public static Map<String, Object> newMap(int capacity) {
        return new HashMap<>(capacity);
    }

    public static Map<String, Object> createParams(int capacity) {
        return newMap(capacity);
    }

    public static Map<String, Object> createMap(int capacity) {
        return newMap(capacity);
    }

    /**
     * JSON headers that carry the key string the body was encrypted with.
     */
    public static Map<String, Object> buildHeaders(String randoms) {
        Map<String, Object> headers = newMap(2);
        headers.put("Content-Type", "application/json");
        headers.put("randoms", randoms);
        return headers;
    }

    public static Map<String, Object> createHeaders(String randoms) {
        return buildHeaders(randoms);
    }
}
