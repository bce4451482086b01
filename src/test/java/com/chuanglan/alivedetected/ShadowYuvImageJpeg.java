/*
 * A Robolectric shadow for YuvImage.compressToJpeg. It converts the image's NV21 bytes to ARGB
 * pixels, builds a Bitmap, crops it to the requested rectangle and lets Bitmap.compress write the
 * JPEG to the stream.
 */
package com.chuanglan.alivedetected;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/** Robolectric has no YuvImage encoder (compressToJpeg writes nothing): encode NV21 through a Bitmap. */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        int w = real.getWidth();
        int h = real.getHeight();
        byte[] nv21 = real.getYuvData();
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Chroma starts after the w × h luma bytes, with one row of V,U pairs per two luma
                // rows, and x & ~1 makes each even/odd pixel pair share a pair. For w = 64, pixel
                // (5, 3) reads V at 3072 + 64 + 4 = 3140 and U at 3141.
                int uv = w * h + (y / 2) * w + (x & ~1);
                int l = nv21[y * w + x] & 0xff, v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                // Usual YUV to RGB weights, with each channel clamped to 0–255 before it is
                // shifted into place.
                argb[y * w + x] = 0xff000000 | clamp(l + 1.402 * v) << 16
                        | clamp(l - 0.344 * u - 0.714 * v) << 8 | clamp(l + 1.772 * u);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        // Crops to rect, which must lie inside the image.
        bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
