package cn.drabefen.beautychat.util.imageloader;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Sizes Fresco's decoded-bitmap memory cache from the memory this app may use (the
 * ActivityManager's memory class): a quarter of it, at most 256 entries; an eighth of it may wait
 * for eviction; no single bitmap above a quarter of the cache.
 */
public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 256;

    private final ActivityManager activityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = getMaxCacheSize();
        return new MemoryCacheParams(
                maxCacheSize,
                MAX_CACHE_ENTRIES,
                maxCacheSize / 2,
                MAX_CACHE_ENTRIES,
                maxCacheSize / 4);
    }

    private int getMaxCacheSize() {
        long maxMemory = Math.min((long) activityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
        return (int) (maxMemory / 4);
    }
}
