package com.google.zxing.client.android.util;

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

    /**
     * A null path counts as missing instead of throwing.
     */
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }
}
