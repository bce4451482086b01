package com.chuanglan.alivedetected.constants;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Debug switches of the SDK.
 */
public class DebugFlags {
    /** When true, CameraPreview hands on every preview frame instead of one in eight. */
    public static final AtomicBoolean enabled = new AtomicBoolean(false);
}
