package com.chuanglan.alivedetected.processor;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.constants.DetectState;
import com.chuanglan.alivedetected.interfaces.IStateListener;
import com.chuanglan.alivedetected.util.Nv21Rotator;
import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.tools.LogTool;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Records the preview frames into an H.264 MP4 file for a given number of seconds. Each elapsed
 * second goes to the listener's onStateCode; at the end the file path goes to onStateMessage (an
 * empty path when the recording failed). Frames are turned upright with Nv21Rotator, so the video
 * is height x width.
 */
public abstract class FrameProcessor {

    private static final String MIME = "video/avc";
    private static final long TIMEOUT_US = 10000;

    protected final int width;
    protected final int height;
    private final IStateListener listener;

    private MediaCodec encoder;
    private MediaMuxer muxer;
    private int track = -1;
    private ScheduledExecutorService timer;
    private File file;
    private long startNanos;
    private int second;

    public FrameProcessor(int width, int height, IStateListener listener) {
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    /** The encoder's input buffer with the given index. */
    protected abstract ByteBuffer inputBuffer(MediaCodec codec, int index);

    /** The encoder's output buffer with the given index. */
    protected abstract ByteBuffer outputBuffer(MediaCodec codec, int index);

    public synchronized void start(final int seconds) {
        if (encoder != null) {
            return;
        }
        try {
            file = new File(AliveDetectorApplication.getContext().getCacheDir(),
                    "alive_detect_" + System.currentTimeMillis() + ".mp4");
            MediaFormat format = MediaFormat.createVideoFormat(MIME, height, width);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            LogTool.e("FrameProcessor", "start() -> " + e);
            stop();
            listener.onStateMessage("");
            return;
        }
        track = -1;
        second = 0;
        startNanos = System.nanoTime();
        DetectState.isDetecting.set(true);
        DetectState.isRecording.set(true);
        DetectState.videoRecording.set(true);
        timer = AsyncPool.newScheduleExecutor("FrameProcessorTimer");
        timer.scheduleAtFixedRate(() -> {
            int elapsed = second++;
            if (elapsed < seconds) {
                listener.onStateCode(elapsed);
            } else {
                finish();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /** Encodes one NV21 preview frame of width x height; ignored while not recording. */
    public synchronized void process(byte[] nv21) {
        if (encoder == null || nv21 == null || nv21.length < width * height * 3 / 2) {
            return;
        }
        byte[] frame = Nv21Rotator.rotate90Nv21(nv21, width, height);
        try {
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer buffer = inputBuffer(encoder, index);
                buffer.clear();
                buffer.put(frame);
                encoder.queueInputBuffer(index, 0, frame.length, (System.nanoTime() - startNanos) / 1000, 0);
            }
            drain(false);
        } catch (RuntimeException e) {
            LogTool.e("FrameProcessor", "process() -> " + e);
        }
    }

    private void drain(boolean end) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                if (info.size > 0 && track >= 0) {
                    ByteBuffer data = outputBuffer(encoder, index);
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!end) {
                return;
            }
        }
    }

    /** Ends the stream, closes the file and hands its path on. */
    private void finish() {
        String path;
        synchronized (this) {
            if (encoder == null) {
                return;
            }
            try {
                int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                encoder.queueInputBuffer(index, 0, 0, (System.nanoTime() - startNanos) / 1000,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
                muxer.stop();
                path = file.getPath();
            } catch (RuntimeException e) {
                LogTool.e("FrameProcessor", "finish() -> " + e);
                path = "";
            }
            stop();
        }
        listener.onStateMessage(path);
    }

    /** Stops recording at once; a recording cut short is not handed on. */
    public synchronized void stop() {
        if (timer != null) {
            timer.shutdown();
            timer = null;
        }
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException e) {
                LogTool.e("FrameProcessor", "stop() -> " + e);
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (RuntimeException e) {
                LogTool.e("FrameProcessor", "release() -> " + e);
            }
            muxer = null;
        }
        DetectState.videoRecording.set(false);
    }

    public void release() {
        stop();
    }
}
