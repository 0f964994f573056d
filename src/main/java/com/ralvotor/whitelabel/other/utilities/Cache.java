package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The process's in-memory cache of images by key, kept to an eighth of the memory the app may use;
 * the least recently used entries go first.
 */
public class Cache {
    private static Cache instance;
    private final LruCache<Object, Object> lru;

    private Cache() {
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        lru = new LruCache<Object, Object>(maxKilobytes) {
            @Override
            protected int sizeOf(Object key, Object value) {
                return value instanceof Bitmap ? Math.max(1, ((Bitmap) value).getByteCount() / 1024) : 1;
            }
        };
    }

    public static synchronized Cache getInstance() {
        if (instance == null)
            instance = new Cache();
        return instance;
    }

    public LruCache<Object, Object> getLru() {
        return lru;
    }
}
