package com.prisario.appwall.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AppWallBitmapCache {
    private final Map<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Entries whose bitmap was collected or recycled are dropped and reported as a miss.
     */
    public Bitmap getBitmap(String key) {
        Bitmap result = null;
        SoftReference<Bitmap> cache = mCache.get(key);
        if (cache != null) {
            result = cache.get();
            if (result == null || result.isRecycled()) {
                mCache.remove(key);
                result = null;
            }
        }
        return result;
    }

    /**
     * Locks on the class, but reads are not locked, so the map is not fully guarded against
     * concurrent access.
     */
    public void putBitmap(String key, Bitmap bm) {
        synchronized (AppWallBitmapCache.class) {
            SoftReference<Bitmap> old = new SoftReference<Bitmap>(bm);
            mCache.put(key, old);
        }
    }
}
