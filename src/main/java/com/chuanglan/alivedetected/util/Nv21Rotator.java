/*
 * Rearranges an NV21 frame of width by height pixels into a new width*height*3/2 byte array:
 * rotate90Nv21 swaps the two bytes of each chroma pair, then maps source columns onto output rows.
 * Width should be even so that chroma pairs line up.
 */
package com.chuanglan.alivedetected.util;

/**
 * NV21 帧旋转工具
 */
public class Nv21Rotator {

    // 复制 Y 平面，并交换色度平面中相邻两个字节的顺序
    private static byte[] reorderNv21(byte[] nv21, int width, int height) {
        byte[] reorder = new byte[width * height * 3 / 2];

        System.arraycopy(nv21, 0, reorder, 0, width * height);
        for (int i = 0; i < width * height; i++) {
            reorder[i] = nv21[i];
        }

        for (int j = 1; j < (width * height / 2); j = j + 2) {
            reorder[width * height + j - 1] = nv21[width * height + j];
        }
        for (int k = 1; k < (width * height / 2); k = k + 2) {
            reorder[width * height + k] = nv21[width * height + k - 1];
        }
        return reorder;
    }

    public static byte[] rotate90Nv21(byte[] nv21, int width, int height) {
        return rotateNv21Frame(reorderNv21(nv21, width, height), width, height);
    }

    private static byte[] rotateNv21Frame(byte[] nv21, int width, int height) {

        byte[] rotated = new byte[width * height * 3 / 2];

        // 旋转 Y 平面
        int i = 0;
        for (int x = width - 1; x >= 0; x--) {
            int offset = width * (height - 1) + x * 2;
            for (int y = 0; y < height; y++) {
                // The index reduces to width*(height-1-y)+x, so output row r is source column
                // width-1-r read bottom to top; with width 4 and height 2 the first bytes are
                // source (row 1, col 3) then (row 0, col 3).
                rotated[i] = nv21[offset - y * width - x];
                i++;
            }
        }

        // 旋转交错的色度平面，每次处理一对字节
        for (int x = width - 1; x > 0; x = x - 2) {
            int offset = (height / 2 - 1) * width + x * 2 + width * height;
            for (int y = 0; y < height / 2; y++) {
                // The indexes reduce to width*height+(height/2-1-y)*width+x-1 and that plus one,
                // so each chroma pair is copied intact, from the bottom chroma row upward.
                rotated[i] = nv21[offset - 2 - y * width - (x - 1)];
                i++;
                rotated[i] = nv21[offset - y * width - x];
                i++;
            }
        }
        return rotated;
    }
}
