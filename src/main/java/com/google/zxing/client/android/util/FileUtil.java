package com.google.zxing.client.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import common.AppInitializer;

/**
 * File helpers for the scan image.
 */
public class FileUtil {

    /**
     * The fixed scratch path of the scan image, in the app's cache folder.
     */
    public static String getPath() {
        return new File(AppInitializer.getInstance().getContext().getCacheDir(), "scan_image.jpg").getAbsolutePath();
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Decodes the image, sampled down by a power of two while it stays at least width x height.
     * Null when the file is no image.
     */
    public static Bitmap convertToBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
