/*
 * Single no-argument callback a caller invokes to fire whatever the implementation does.
 */
package com.chuanglan.alivedetected.interfaces;

/**
 * 检测触发器
 */
public interface ITrigger {
    void trigger();
}
