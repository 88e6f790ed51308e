/*
 * Builds a new image-loading DrawableFactory on each call, each with its own memory cache and
 * worker pool but all sharing one static downloader. RoundedDrawableFactory creates the drawables
 * and SilentDrawableListener ignores load events.
 */
package com.linecorp.advertise.delivery.client.util;

import android.graphics.Bitmap;

import jp.quatenex.toybox.drawablefactory.BitmapDecoder;
import jp.quatenex.toybox.drawablefactory.DrawableFactory;
import jp.quatenex.toybox.drawablefactory.DrawableFactoryBuilder;
import jp.quatenex.toybox.drawablefactory.util.WorkerExecutor;

public final class AdDrawableFactory {

    /**
     * Created once when the class loads and passed to every factory built below.
     */
    private static jp.quatenex.toybox.imagedownloader.ImageDownloader<Bitmap> imageCache = new jp.quatenex.toybox.imagedownloader.basic.BasicImageDownloader<Bitmap>("com.linecorp.advertise");

    public static DrawableFactory createDrawableFactory() {

        Runtime rt = Runtime.getRuntime();
        final long allocated = rt.totalMemory();
        final long free = rt.freeMemory();
        final long max = rt.maxMemory();
        // The cache gets half the heap still available, capped at 15% of the maximum heap.
        // Example: max 256 MB, allocated 64 MB, free 16 MB means 48 MB used; half of 208 MB is 104
        // MB, above the 38.4 MB cap, so 38.4 MB is used.
        final long maxCacheSize = (long) (max * 0.15f);
        final long cacheSize = (long) ((max - (allocated - free)) * 0.5f);

        jp.quatenex.toybox.drawablefactory.MemoryCache memCache = new jp.quatenex.toybox.drawablefactory.MemoryCache(cacheSize <= maxCacheSize ? cacheSize : maxCacheSize);
        WorkerExecutor pool = new WorkerExecutor("drawable-factory", 3, true);

        DrawableFactoryBuilder builder = new DrawableFactoryBuilder(new BitmapDecoder<Bitmap>(imageCache));

        builder.setMemoryCache(memCache);
        builder.setExecutor(pool);
        builder.enableBitmapRecycling();
        builder.setCreator(new RoundedDrawableFactory());

        DrawableFactory factory = builder.build();
        factory.setListener(new SilentDrawableListener());

        return factory;
    }
}
