/*
 * Three static helpers with no shared state: JPEG encoding of a bitmap, reading a whole file into
 * memory, and setting a Camera's display orientation from the way the camera is mounted and the
 * screen rotation.
 */
package com.chuanglan.alivedetected.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image and file bytes for uploads, and the preview orientation.
 */
public class BitmapConverter {

    /** JPEG bytes of the bitmap. */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 90 on the 0 to 100 scale; the in-memory stream grows to hold the whole image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The bytes of the file at path. */
    public static byte[] convert(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time until read reports the end; the try closes the file even when
            // reading fails.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Turns the preview so it shows upright on the activity's display (mirrored for a front camera).
     */
    @SuppressWarnings("deprecation")
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: orientation 270 at rotation 0 gives (360 − 270) % 360 = 90; the outer
            // % 360 maps a sum of 0 to 0 rather than 360.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera: adding 360 keeps the result positive, so orientation 0 at rotation 270
            // gives 90, and orientation 90 at rotation 90 gives 0.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
