package com.prisario.appwall.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AppWallBitmapCache {
    private final Map<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Entries whose bitmap was collected or recycled are dropped and reported as a miss. Locks
     * as putBitmap does, since download threads put while the main thread reads.
     */
    public Bitmap getBitmap(String key) {
        Bitmap result = null;
        synchronized (AppWallBitmapCache.class) {
            SoftReference<Bitmap> cache = mCache.get(key);
            if (cache != null) {
                result = cache.get();
                if (result == null || result.isRecycled()) {
                    mCache.remove(key);
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Locks on the class, as getBitmap does, so reads and puts never touch the map at once.
     */
    public void putBitmap(String key, Bitmap bm) {
        synchronized (AppWallBitmapCache.class) {
            mCache.put(key, new SoftReference<Bitmap>(bm));
        }
    }
}
