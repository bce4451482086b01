/*
 * Draws each of 32 characters uniformly from 62 letters and digits using one shared SecureRandom.
 * generateRandoms() is the same call under another name.
 */
package com.chuanglan.alivedetected.util;

import java.security.SecureRandom;

/**
 * Random keys: generate() gives 32 characters, the first 16 used as AES key and the rest as IV.
 */
public class KeyGenerator {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate() {
        StringBuilder key = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return key.toString();
    }

    public static String generateRandoms() {
        return generate();
    }
}
