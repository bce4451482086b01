/*
 * Static helpers that decode a base64 image string into a Bitmap and write a Bitmap to a PNG file,
 * returning the file's absolute path.
 */
package com.dorvedor.unimp.flutter_unimp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * string转bitmap
     *
     * @param st
     */
    public static Bitmap stringToBitmap(String st) {
        Bitmap bitmap = null;
        // st must be non-null because split runs outside the try; for data-URI input like
        // "data:image/png;base64,AAAA", sp[1] is the payload, while plain base64 has no comma and
        // uses sp[0].
        String[] sp = st.split(",");
        try {
            byte[] bitmapArray;
            if (sp.length > 1)
                bitmapArray = Base64.decode(sp[1], Base64.DEFAULT);
            else
                bitmapArray = Base64.decode(sp[0], Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0,
                            bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * bitmap保存到本地path
     *
     * @param name
     * @param bm
     * @param path
     */
    public static String saveBitmap(String name, Bitmap bm, File path) {
        Log.d("Save Bitmap", "Save Path=" + path.getAbsolutePath());
        // The directory tree is created when absent so the file can be opened inside it.
        if (!path.exists()) {
            path.mkdirs();
        }

        File f = new File(path, name);

        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            Log.d("Save Bitmap", "The picture is save to your phone!");
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
