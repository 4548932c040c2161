package com.prisario.appwall.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class GiftUtils {
    /**
     * The setting that holds the gift XML's address, and the one of its mirror, in the app wall's
     * preferences; e.g. "http://127.0.0.1:8080/appwall/gifts.xml" or "file:///sdcard/gifts.xml".
     * Unset, nothing is fetched and the gift list stays empty.
     */
    public static final String KEY_XML_URL = "appwall_xml_url";
    public static final String KEY_XML_URL_SECOND = "appwall_xml_url_second";
    /**
     * Both the connect and each read wait at most 5000 ms.
     */
    private static final int TIMEOUT = 5000;

    public static boolean isLogEnabled;
    private static String sImageDir;

    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "gift");
        // mkdirs returns false when the folder exists already; the result isn't needed.
        dir.mkdirs();
        sImageDir = dir.getAbsolutePath();
    }

    /**
     * Each address is split into its base, which the icons are under, and the XML's file name.
     * The mirror defaults to the first address. Returns null when the setting is unset.
     */
    public static AppWallUrl parseAppWallUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("music_preference", Context.MODE_PRIVATE);
        String first = sp.getString(KEY_XML_URL, null);
        if (first == null || first.isEmpty()) {
            return null;
        }
        // An unset mirror falls back to the first address, so both point at the same file.
        String second = sp.getString(KEY_XML_URL_SECOND, first);
        AppWallUrl url = new AppWallUrl();
        url.setFirstBaseUrl(first.substring(0, first.lastIndexOf('/') + 1));
        url.setFirstFileName(first.substring(first.lastIndexOf('/') + 1));
        url.setSecondBaseUrl(second.substring(0, second.lastIndexOf('/') + 1));
        url.setSecondFileName(second.substring(second.lastIndexOf('/') + 1));
        return url;
    }

    /**
     * Returns the document at the address (http or file), or null when it can't be read.
     */
    public static String loadGiftXmlFromNet(String url) {
        InputStream input = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Utils.writeStream(input, output);
            // The body is decoded as UTF-8 whatever charset the server declares.
            return output.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, a timeout or a bad address included, ends in null.
            if (isLogEnabled) {
                e.printStackTrace();
            }
            return null;
        } finally {
            Utils.close(input);
        }
    }

    /**
     * The disk cache file of an image address.
     */
    public static String getImagePath(String url) {
        // A name-based UUID of the address bytes, so one address always maps to the same file
        // name. Call initCacheDir first, or the folder is null.
        return new File(sImageDir, UUID.nameUUIDFromBytes(url.getBytes()).toString()).getAbsolutePath();
    }

    public static boolean isGiftNew(GiftEntity gift) {
        // A gift counts as new until it is clicked or installed.
        return !gift.isHasClicked() && !gift.isHasInstalled();
    }

    /**
     * Opens the store link; false when no app can open it.
     */
    public static boolean openAppStore(Context context, String marketUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            // NEW_TASK lets this be called from any context, not only an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure to start, e.g. no app for the link, gives false.
            return false;
        }
    }
}
