/*
 * Supplies FrameProcessor's two buffer lookups by asking the codec for the input or output buffer
 * at a given index. The base class fills the input buffers with frames and copies the output
 * buffers into the muxer.
 */
package com.chuanglan.alivedetected.processor;

import android.media.MediaCodec;

import com.chuanglan.alivedetected.interfaces.IStateListener;

import java.nio.ByteBuffer;

/**
 * Frame recorder for Android 8 and later, using the encoder's per-index buffers.
 */
public class Camera2FrameProcessor extends FrameProcessor {

    public Camera2FrameProcessor(int width, int height, IStateListener listener) {
        super(width, height, listener);
    }

    @Override
    protected ByteBuffer inputBuffer(MediaCodec codec, int index) {
        return codec.getInputBuffer(index);
    }

    @Override
    protected ByteBuffer outputBuffer(MediaCodec codec, int index) {
        return codec.getOutputBuffer(index);
    }
}
