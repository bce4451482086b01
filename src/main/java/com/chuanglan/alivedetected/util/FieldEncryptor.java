/*
 * Derives the AES key and IV afresh from the app key on every call, so the output follows any
 * change of app key. encrypt() fails on a null value, since it calls getBytes on it.
 */
package com.chuanglan.alivedetected.util;

import android.util.Base64;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.sdk.utils.DataProcessUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypts personal fields (name, ID number): AES with the key and IV taken from the MD5 hex of the
 * app key (first and last 16 characters), Base64 without line breaks.
 */
public class FieldEncryptor {

    public static String encrypt(String value) {
        String md5 = md5Hex(AliveDetectorApplication.getAppKey());
        byte[] cipher = DataProcessUtils.aesEncrypt(value.getBytes(StandardCharsets.UTF_8),
                md5.substring(0, 16), md5.substring(16));
        return Base64.encodeToString(cipher, Base64.NO_WRAP);
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, giving 32 characters to split
            // 16/16. String.valueOf turns a null app key into the text "null" before hashing.
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
