package com.chuanglan.alivedetected.interfaces;

/**
 * Has a single callback, so a lambda can implement it.
 */
public interface IProgressListener {
    /**
     * 进度监听
     * @param progress  当前进度
     */
    void onProgress(int progress);
}
