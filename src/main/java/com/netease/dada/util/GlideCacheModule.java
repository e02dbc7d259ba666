/*
 * Points Glide's disk cache at a fixed folder under external storage, instead of the app's private
 * cache, when Glide builds itself.
 */
package com.netease.dada.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Keeps Glide's disk cache in <external storage>/netease/dada/loader/, the folder whose size
 * SettingActivity shows on its "清除缓存" row and which Glide.clearDiskCache empties. Registered
 * in the manifest.
 */
public class GlideCacheModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The folder path is built from the external storage root. The size limit is Glide's
        // default, and the least recently used entries are evicted beyond it.
        builder.setDiskCache(new DiskLruCacheFactory(Environment.getExternalStorageDirectory() + "/netease/dada/loader/",
                DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
    }

    /**
     * Registers nothing, so Glide keeps its default loaders.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
