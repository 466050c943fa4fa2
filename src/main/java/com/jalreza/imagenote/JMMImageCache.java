package com.jalreza.imagenote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Process-wide memory cache of decoded images, sized to an eighth of the heap, and sampled decoding.
 */
public class JMMImageCache {
    private static JMMImageCache instance;
    private final LruCache<String, Bitmap> memoryCache;

    private JMMImageCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        memoryCache = new LruCache<String, Bitmap>(maxKb / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized JMMImageCache getInstance() {
        if (instance == null) {
            instance = new JMMImageCache();
        }
        return instance;
    }

    /**
     * A null key or bitmap is not cached.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    /**
     * Decodes the file sampled down toward reqWidth pixels wide.
     */
    public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * The largest power of two that keeps the sampled width at least reqWidth, e.g. 4000 px to
     * 512 gives 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        int inSampleSize = 1;
        if (reqWidth > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
