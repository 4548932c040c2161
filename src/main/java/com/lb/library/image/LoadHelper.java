/*
 * Turns an ImageInfo into a Bitmap through a two-level ImageCache and a set of BitmapDisplayer
 * decoders. loadBitmap is the entry point: it looks up info.toString() in memory, then on disk,
 * then decodes through displayImage, writing each result back to the caches. displayImage uses the
 * request's own displayer when one is set; otherwise displayImageAuto picks a built-in one from
 * DISPLAYER_MAP by type and scheme, then scales and rotates the result. The constructor sizes the
 * caches from ImageConfigure and falls back to values derived from the device memory class and the
 * external storage size.
 */
package com.lb.library.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lb.library.AppUtil;
import com.lb.library.CancelController;
import com.lb.library.FileUtil;
import com.lb.library.image.cache.ImageCache;
import com.lb.library.image.displayer.AssetsImageBitmapDisplayer;
import com.lb.library.image.displayer.BitmapDisplayer;
import com.lb.library.image.displayer.ContentBitmapDisplayer;
import com.lb.library.image.displayer.DrawableBitmapDisplayer;
import com.lb.library.image.displayer.FileAppBitmapDisplayer;
import com.lb.library.image.displayer.FileImageBitmapDisplayer;
import com.lb.library.image.displayer.FileMusicBitmapDisplayer;
import com.lb.library.image.displayer.FileVideoBitmapDisplayer;
import com.lb.library.image.displayer.NetImageBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoadHelper {

    //default init source
    private static final Map<String, BitmapDisplayer> DISPLAYER_MAP = new HashMap<String, BitmapDisplayer>();

    static {
        DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_FILE), new FileImageBitmapDisplayer());
        DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_ASSETS), new AssetsImageBitmapDisplayer());
        DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_VIDEO, ImageInfo.SCHEME_FILE), new FileVideoBitmapDisplayer());
        DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_MUSIC, ImageInfo.SCHEME_FILE), new FileMusicBitmapDisplayer());
        DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_NET), new NetImageBitmapDisplayer());
        DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_DRAWABLE), new DrawableBitmapDisplayer());
        DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_APP, ImageInfo.SCHEME_FILE), new FileAppBitmapDisplayer());
        DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_CONTENT), new ContentBitmapDisplayer());
    }

    /**
     * @param context    context
     * @param info       info
     * @param controller controller
     */
    public static Bitmap displayImage(Context context, ImageInfo info, CancelController controller) {
        Bitmap bm = null;
        // A new CancelController is created when none is passed, so displayers and the isCanceled
        // check always receive a non-null object.
        if (controller == null) {
            controller = new CancelController();
        }
        try {
            // A custom displayer's bitmap is returned as produced, without the scale and rotate
            // step that displayImageAuto applies.
            if (info.displayer != null) {
                bm = info.displayer.display(context, info, controller);
            } else {
                bm = displayImageAuto(context, info, controller);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * @param context    context
     * @param info       info
     * @param controller controller
     */
    public static Bitmap displayImageAuto(Context context, ImageInfo info, CancelController controller) {
        Bitmap bm = null;
        BitmapDisplayer displayer = DISPLAYER_MAP.get(getKey(info.type, info.scheme));
        if (displayer != null) {
            bm = displayer.display(context, info, controller);
        }
        // After a cancel the scaling is skipped, but the unscaled bitmap is still returned.
        if (!controller.isCanceled() && bm != null) {
            bm = BitmapDisplayer.scaleAndRotateBitmap(bm, info);
        }
        return bm;
    }

    private Context mContext;
    private ImageCache mImageCache;

    public LoadHelper(Context context, ImageConfigure configure) {
        mContext = context;
        int memorySize = configure.getMemoryCacheSize();
        // A configured size of zero or less means the size is derived from the device.
        if (memorySize <= 0) {
            memorySize = calculateMemorySize(context);
        }
        long diskSize = 0;
        String diskDirPath = null;
        // With the disk cache turned off, ImageCache receives a diskSize of 0 and a null
        // directory.
        if (configure.isUseDiskCacheSize()) {
            diskSize = configure.getDiskCacheSize();
            if (diskSize <= 0) {
                diskSize = calculateDiskSize();
            }
            diskDirPath = configure.getDiskCacheDir();
            if (diskDirPath == null) {
                diskDirPath = getDefaultDiskDir(context);
            }
        }
        mImageCache = new ImageCache(memorySize, diskSize, diskDirPath, AppUtil.loadAppVersion(context));
    }

    /**
     * Lookup order is memory, disk, decode. With onlyFromMemory set, only the memory cache is read
     * and nothing is written to either cache.
     */
    public Bitmap loadBitmap(ImageInfo info, CancelController controller, boolean onlyFromMemory) {
        String key = info.toString();
        Bitmap bitmap = mImageCache.getBitmapFromMemory(key);
        if (!onlyFromMemory) {
            if (bitmap == null) {
                bitmap = mImageCache.getBitmapFromDisk(key);
            }
            if (bitmap == null) {
                bitmap = displayImage(mContext, info, controller);
                if (bitmap != null) {
                    // Only freshly decoded bitmaps are written to disk. A bitmap found on disk is
                    // not written again.
                    mImageCache.putBitmapToDisk(key, bitmap);
                }
            }
            if (bitmap != null) {
                // A hit from disk or from decoding is promoted into memory, so the next lookup of
                // the same key returns from memory.
                mImageCache.putBitmapToMemory(key, bitmap);
            }
        }
        return bitmap;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    private int calculateMemorySize(Context context) {
        // The 2 MB floor is applied before dividing by 16. A memory class of 64 gives 64 MB / 16 =
        // 4 MB, and a memory class of 1 gives 2 MB / 16 = 128 KB.
        return Math.max(2 * 1024 * 1024, ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024) / 16;
    }

    private long calculateDiskSize() {
        // The result is at least 100 MB, or one 64th of the external storage total if that is
        // larger; for example, a 32 GB total gives 512 MB.
        return Math.max(100 * 1024 * 1024, FileUtil.queryStrongInfo(Environment.getExternalStorageDirectory().getAbsolutePath()).totalSize / 64);
    }

    public static String getDefaultDiskDir(Context context) {
        File file = context.getExternalCacheDir();
        // When the external cache directory is unavailable or missing, a path is built from the
        // external storage root and the package name. Either way "/image_cache/" is appended with
        // a trailing slash.
        if (file == null || !file.exists()) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache");
        }
        return file.getAbsolutePath() + "/image_cache/";
    }

    private static String getKey(int type, String scheme) {
        // Produces keys such as "2-file" for TYPE_VIDEO with SCHEME_FILE.
        return String.format("%s-%s", type, scheme);
    }
}
