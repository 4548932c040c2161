/*
 * Binds icon images to ImageViews by URL. It tries a shared soft-reference memory cache first,
 * then a disk file, then a download, and AppWallBitmapTask does the disk and network work. Each
 * view is tagged with its URL, so a reused view only receives the image it last asked for.
 */
package com.prisario.appwall.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prisario.adv.R;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.appwall.util.Utils;

public class AppWallBitmapLoader {
    private static AppWallBitmapCache mBitmapCache = new AppWallBitmapCache();

    public static void loadBitmap(ImageView imageView, String url) {
        loadBitmap(imageView, url, imageView.getResources().getDrawable(R.drawable.gift_default_icon));
    }

    public static void loadBitmap(ImageView imageView, String url, Drawable defaultDrawable) {
        imageView.setTag(url);
        if (url == null) {
            imageView.setImageDrawable(defaultDrawable);
        } else {
            Bitmap bm = mBitmapCache.getBitmap(url);
            if (bm != null) {
                imageView.setImageBitmap(bm);
            } else {
                AppWallBitmapTask task = AppWallBitmapTask.get(
                        mBitmapCache, imageView, url, defaultDrawable);
                // Only a new task is PENDING; a running task for the same URL just gained a holder
                // and will fill this view too. Disk reads use AsyncTask's default executor, while
                // downloads use the two-thread pool.
                if (task.getStatus() == AsyncTask.Status.PENDING) {
                    if (Utils.exists(GiftUtils.getImagePath(url))) {
                        task.execute();
                    } else {
                        task.start();
                    }
                }
            }
        }
    }

    // Downloads the image to the disk cache without binding it to a view
    public static void preLoadBitmap(String url) {
        // Does nothing if the file is already on disk. The task has no view, so its result only
        // fills the caches.
        if (!Utils.exists(GiftUtils.getImagePath(url))) {
            AppWallBitmapTask task = AppWallBitmapTask.get(mBitmapCache, null, url, null);
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                task.start();
            }
        }
    }

    public static void releaseImageViews(Context context) {
        AppWallBitmapTask.releaseImageViews(context);
    }
}
