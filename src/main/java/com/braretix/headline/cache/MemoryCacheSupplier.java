package com.braretix.headline.cache;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Sizes Fresco's decoded-bitmap memory cache: an eighth of the heap, with as many entries as fit.
 */
public class MemoryCacheSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

    @Override
    public MemoryCacheParams get() {
        return new MemoryCacheParams(MAX_CACHE_SIZE, Integer.MAX_VALUE, MAX_CACHE_SIZE, Integer.MAX_VALUE,
                Integer.MAX_VALUE);
    }
}
