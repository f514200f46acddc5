/*
 * Scales the bitmap to exactly width by height and writes it to path as a JPEG at the given
 * quality (0 to 100), creating missing parent folders first; a failed write is printed and never
 * thrown to the caller.
 */
package com.valnenix.supermarket_merchant.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {
    /**
     * 按给定宽高缩放后以 JPEG 保存到 path
     */
    public static void saveJPEGImage(String path, Bitmap bitmap, int width, int height, int quality) {
        // The source's aspect ratio is not kept; true turns on filtering for a smoother result.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
