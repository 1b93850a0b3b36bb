/*
 * Keeps running totals of the cache events Fresco reports through its ImageCacheStatsTracker
 * callbacks. Each event method adds one to exactly one counter. Nothing here resets a counter, so
 * every figure is a total since this tracker was built. toString is the only reader of the
 * counters.
 */
package cn.drabefen.beautychat.util.imageloader;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the hits, misses and puts of Fresco's caches; toString sums them up. */
public class MyImageCacheStatsTracker implements ImageCacheStatsTracker {
    /**
     * Each counter is an AtomicInteger, so an increment is not lost if two callbacks run at the
     * same time. The bitmap counters are printed under "bitmap cache", and the memoryCache
     * counters under "encoded memory cache".
     */
    private final AtomicInteger bitmapCachePuts = new AtomicInteger();
    private final AtomicInteger bitmapCacheHits = new AtomicInteger();
    private final AtomicInteger bitmapCacheMisses = new AtomicInteger();
    private final AtomicInteger memoryCachePuts = new AtomicInteger();
    private final AtomicInteger memoryCacheHits = new AtomicInteger();
    private final AtomicInteger memoryCacheMisses = new AtomicInteger();
    private final AtomicInteger stagingAreaHits = new AtomicInteger();
    private final AtomicInteger stagingAreaMisses = new AtomicInteger();
    private final AtomicInteger diskCacheHits = new AtomicInteger();
    private final AtomicInteger diskCacheMisses = new AtomicInteger();
    private final AtomicInteger diskCacheGetFails = new AtomicInteger();

    @Override
    public void onBitmapCachePut() {
        bitmapCachePuts.incrementAndGet();
    }

    /**
     * The key is ignored: hits are counted, not which image was hit.
     */
    @Override
    public void onBitmapCacheHit(CacheKey cacheKey) {
        bitmapCacheHits.incrementAndGet();
    }

    @Override
    public void onBitmapCacheMiss() {
        bitmapCacheMisses.incrementAndGet();
    }

    @Override
    public void onMemoryCachePut() {
        memoryCachePuts.incrementAndGet();
    }

    @Override
    public void onMemoryCacheHit(CacheKey cacheKey) {
        memoryCacheHits.incrementAndGet();
    }

    @Override
    public void onMemoryCacheMiss() {
        memoryCacheMisses.incrementAndGet();
    }

    /**
     * The staging area has hit and miss counters but no put counter, so its line in toString has
     * no puts.
     */
    @Override
    public void onStagingAreaHit(CacheKey cacheKey) {
        stagingAreaHits.incrementAndGet();
    }

    @Override
    public void onStagingAreaMiss() {
        stagingAreaMisses.incrementAndGet();
    }

    @Override
    public void onDiskCacheHit(CacheKey cacheKey) {
        diskCacheHits.incrementAndGet();
    }

    @Override
    public void onDiskCacheMiss() {
        diskCacheMisses.incrementAndGet();
    }

    /**
     * A failed disk read is counted apart from a miss, and toString prints it as "failed reads".
     */
    @Override
    public void onDiskCacheGetFail() {
        diskCacheGetFails.incrementAndGet();
    }

    @Override
    public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> bitmapMemoryCache) {
        // Only counts are kept; the cache itself is not needed.
    }

    @Override
    public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> encodedMemoryCache) {
        // Only counts are kept; the cache itself is not needed.
    }

    @Override
    public String toString() {
        // Each counter is appended through its own toString, which reads its current value. The
        // counters are read one after another, so a string built while callbacks are still running
        // may mix values from slightly different moments.
        return "bitmap cache: " + bitmapCacheHits + " hits, " + bitmapCacheMisses + " misses, " + bitmapCachePuts + " puts"
                + "; encoded memory cache: " + memoryCacheHits + " hits, " + memoryCacheMisses + " misses, " + memoryCachePuts + " puts"
                + "; staging area: " + stagingAreaHits + " hits, " + stagingAreaMisses + " misses"
                + "; disk cache: " + diskCacheHits + " hits, " + diskCacheMisses + " misses, " + diskCacheGetFails + " failed reads";
    }
}
