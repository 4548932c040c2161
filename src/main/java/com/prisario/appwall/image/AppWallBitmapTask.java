/*
 * Loads one image URL in the background: it decodes the disk copy, or else downloads the image to
 * disk. It then caches the bitmap in memory and hands it to every waiting view. Tasks in flight
 * sit in a static list, so requests for the same URL share one task by adding holders to it. A
 * task joins the list in onPreExecute and leaves in onPostExecute. After a download, the matching
 * gift in the AppWallManager data is marked as having its icon loaded.
 */
package com.prisario.appwall.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.appwall.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppWallBitmapTask extends AsyncTask<Void, String, Bitmap> {
    public static final int TIMEOUT = 5000;
    public static final String REQUEST_METHOD = "GET";
    /**
     * Holds tasks between onPreExecute and onPostExecute; getFromCache searches it by URL.
     */
    private static final List<AppWallBitmapTask> RUNNING_TASKS = new LinkedList<AppWallBitmapTask>();
    /**
     * Downloads launched with start() run at most two at a time.
     */
    private static final Executor mDefaultExecutor = Executors.newFixedThreadPool(2);

    private final List<Holder> mHolders = new ArrayList<Holder>();
    private AppWallBitmapCache mCache;
    private String mUrl;

    /**
     * Returns the running task for this URL with one more holder added, or a new task the caller
     * must still run; getStatus tells the two apart.
     */
    public static AppWallBitmapTask get(AppWallBitmapCache cache,
                                        ImageView imageView, String url, Drawable defaultDrawable) {
        AppWallBitmapTask result = getFromCache(url);
        if (result != null) {
            result.mHolders.add(new Holder(imageView, defaultDrawable));
        } else {
            result = new AppWallBitmapTask(cache, imageView, url, defaultDrawable);
        }
        return result;
    }

    /**
     * Drops holders whose views belong to the given context, so tasks finishing later neither
     * update nor keep those views. The tasks still run and fill the cache.
     */
    public static void releaseImageViews(Context context) {
        for (AppWallBitmapTask task : RUNNING_TASKS) {
            task.releaseContext(context);
        }
    }

    private void releaseContext(Context context) {
        Iterator<Holder> it = mHolders.iterator();
        while (it.hasNext()) {
            Holder h = it.next();
            if (h.mImageView != null && h.mImageView.getContext() == context) {
                it.remove();
            }
        }
    }

    private static AppWallBitmapTask getFromCache(String url) {
        AppWallBitmapTask result = null;
        Iterator<AppWallBitmapTask> iterator = RUNNING_TASKS.iterator();
        while (iterator.hasNext()) {
            AppWallBitmapTask task = iterator.next();
            if (url.equals(task.mUrl)) {
                result = task;
                break;
            }
        }
        return result;
    }

    public AppWallBitmapTask(AppWallBitmapCache cache,
                             ImageView imageView, String url, Drawable defaultDrawable) {
        this.mCache = cache;
        this.mUrl = url;
        Holder h = new Holder(imageView, defaultDrawable);
        mHolders.add(h);
    }

    @Override
    protected void onPreExecute() {
        if (!RUNNING_TASKS.contains(this)) {
            RUNNING_TASKS.add(this);
        }
    }

    public void start() {
        executeOnExecutor(mDefaultExecutor);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // An OutOfMemoryError while decoding the disk copy ends the task with null and no
        // download. A missing or undecodable file gives null and falls through to the network.
        String diskPath = GiftUtils.getImagePath(mUrl);
        Bitmap bitmap = null;
        try {//可能因为资源过大而刷新失败
            bitmap = decodeFromFile(diskPath);
        } catch (OutOfMemoryError e) {
            if (GiftUtils.isLogEnabled) {
                e.printStackTrace();
            }
            return null;
        }
        if (bitmap == null) {
            bitmap = decodeFromNet(mUrl, diskPath);
        }
        if (bitmap != null) {
            mCache.putBitmap(mUrl, bitmap);
        }
        return bitmap;
    }

    private Bitmap decodeFromFile(String path) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            if (GiftUtils.isLogEnabled) {
                e.printStackTrace();
            }
            bitmap = null;
        }
        return bitmap;
    }

    private Bitmap decodeFromNet(String urlStr, String path) {
        // The download goes to a .tmp file and is renamed only when complete. This keeps partial
        // images off the final path that the loader checks with Utils.exists.
        File image = new File(path);
        Utils.deleteFile(image);
        File imageTmp = new File(path + ".tmp");
        Utils.createFile(imageTmp.getAbsolutePath(), true);

        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod(REQUEST_METHOD);
            connection.setConnectTimeout(TIMEOUT);
            connection.connect();

            input = connection.getInputStream();
            output = new FileOutputStream(imageTmp);

            Utils.writeStream(input, output);
            imageTmp.renameTo(image);

            // Published only after a download, not on disk hits, so onProgressUpdate runs on the
            // UI thread once per fetched icon.
            publishProgress(urlStr);
            return decodeFromFile(path);
        } catch (Exception e) {
            if (GiftUtils.isLogEnabled) {
                e.printStackTrace();
            }
            Utils.deleteFile(imageTmp);
            Utils.deleteFile(image);
            return null;
        } catch (OutOfMemoryError e) {
            if (GiftUtils.isLogEnabled) {
                e.printStackTrace();
            }
            return null;
        } finally {
            Utils.close(input);
            Utils.close(output);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Matches the URL against each gift's icon path. Only a gift that is found and not
        // installed is marked and added to the switch model.
        List<GiftEntity> giftList = AppWallManager.getInstance().getDataSource().getLocalGifts();
        GiftEntity curEnt = findGiftByIconPath(giftList, values[0]);
        if (curEnt != null && !curEnt.isHasInstalled()) {
            curEnt.setIconLoaded(true);
            AppWallManager.getInstance().getSwitchModel().insertGift(curEnt);
        }
    }

    private GiftEntity findGiftByIconPath(List<GiftEntity> itemList, String path) {
        GiftEntity result = null;
        Iterator<GiftEntity> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            GiftEntity gift = iterator.next();
            if (path.equals(gift.getIconPath())) {
                result = gift;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The task leaves the list first. Then each holder whose view still has this URL as its
        // tag gets the bitmap, or its default drawable if the result is null.
        RUNNING_TASKS.remove(this);
        for (Holder h : mHolders) {
            h.setBitmap(mUrl, result);
        }
        mHolders.clear();
    }

    private static class Holder {
        ImageView mImageView;
        Drawable mDefaultDrawable;

        Holder(ImageView imageView, Drawable defaultDrawable) {
            this.mImageView = imageView;
            this.mDefaultDrawable = defaultDrawable;
            // Shows the default at once while loading. A null view, as from preLoadBitmap, is
            // skipped here and in setBitmap.
            if (imageView != null && defaultDrawable != null) {
                imageView.setImageDrawable(defaultDrawable);
            }
        }

        void setBitmap(String url, Bitmap bitmap) {
            if (mImageView != null && url.equals(mImageView.getTag())) {
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                } else {
                    mImageView.setImageDrawable(mDefaultDrawable);
                }
            }
        }
    }
}
