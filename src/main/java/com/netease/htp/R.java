package com.netease.htp;

/**
 * R.java占位文件，无任何功能
 */
public final class R {
    private R() {
    }
}
