/*
 * Small file, stream, network and package helpers for the app wall. createFile and close print
 * their IO failures instead of throwing them, and writeStream passes them on to its caller.
 */
package com.prisario.appwall.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Creates the file and its folders; an existing file is emptied when override is set.
     */
    public static void createFile(String path, boolean override) {
        File file = new File(path);
        // Parent folders are made first, so createNewFile does not fail because a folder is
        // missing.
        file.getParentFile().mkdirs();
        if (override) {
            // Deleting first lets createNewFile make a new empty file. Without override an
            // existing file is kept as it is, because createNewFile does nothing when the file is
            // already there.
            deleteFile(file);
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 only at the end of the stream. A 20000-byte stream, for example, is
        // copied as 8192, 8192 and 3616 bytes.
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        // This flushes but closes neither stream; the caller still owns both.
        output.flush();
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The value is null when no network is active, and that counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
