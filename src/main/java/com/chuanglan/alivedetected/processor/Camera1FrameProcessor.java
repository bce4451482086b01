/*
 * Supplies FrameProcessor with the codec's buffers through the older array getters; all other
 * behaviour is inherited.
 */
package com.chuanglan.alivedetected.processor;

import android.media.MediaCodec;

import com.chuanglan.alivedetected.interfaces.IStateListener;

import java.nio.ByteBuffer;

/**
 * Frame recorder for devices before Android 8, using the encoder's buffer arrays.
 */
public class Camera1FrameProcessor extends FrameProcessor {

    public Camera1FrameProcessor(int width, int height, IStateListener listener) {
        super(width, height, listener);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected ByteBuffer inputBuffer(MediaCodec codec, int index) {
        // index must be one the codec handed out from its dequeue calls; the array is fetched anew
        // on each call.
        return codec.getInputBuffers()[index];
    }

    @SuppressWarnings("deprecation")
    @Override
    protected ByteBuffer outputBuffer(MediaCodec codec, int index) {
        return codec.getOutputBuffers()[index];
    }
}
