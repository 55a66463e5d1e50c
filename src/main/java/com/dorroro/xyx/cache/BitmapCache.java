/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by URL or file path, and serves as the
 * Volley ImageLoader cache. getInstance lazily builds the single instance. getBitmapByLocalPath
 * falls back to decoding a file and stores the result through putBitmap, which skips null keys and
 * null bitmaps.
 */
package com.dorroro.xyx.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存(LRU，按字节计，最多占最大内存的 1/8)，也是 Volley ImageLoader 的缓存。
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private static BitmapCache instance;
    private LruCache<String, Bitmap> mCache;

    private BitmapCache() {
        // The budget is in bytes because sizeOf returns bytes; for example, a 256 MB heap limit
        // gives a 32 MB cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Row bytes times height is the size of the pixel buffer; for example, a 100x100
                // ARGB_8888 bitmap is 400 * 100 = 40000 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Synchronized so that two threads making the first call cannot build two caches.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mCache.put(url, bitmap);
        }
    }

    /**
     * 本地图片：先取缓存，没有则从文件读出并缓存，读不出返回 null
     */
    public Bitmap getBitmapByLocalPath(String path) {
        Bitmap bitmap = getBitmap(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            // A failed decode gives null, which putBitmap ignores, so the next call reads the file
            // again.
            putBitmap(path, bitmap);
        }
        return bitmap;
    }
}
