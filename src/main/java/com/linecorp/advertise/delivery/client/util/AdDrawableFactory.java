package com.linecorp.advertise.delivery.client.util;

import android.graphics.Bitmap;

import jp.quatenex.toybox.drawablefactory.aa;
import jp.quatenex.toybox.drawablefactory.util.c;
import jp.quatenex.toybox.drawablefactory.v;
import jp.quatenex.toybox.drawablefactory.x;

/**
 * Builds a drawable factory that shares one image cache for the whole process.
 */
public final class AdDrawableFactory {

    private static jp.quatenex.toybox.imagedownloader.a<Bitmap> imageCache = new jp.quatenex.toybox.imagedownloader.basic.b<Bitmap>("com.linecorp.advertise");

    public static v createDrawableFactory() {

        Runtime rt = Runtime.getRuntime();
        final long allocated = rt.totalMemory();
        final long free = rt.freeMemory();
        final long max = rt.maxMemory();
        // The memory cache is capped at 15% of the maximum heap.
        final long maxCacheSize = (long) (max * 0.15f);
        // Half of the heap still unused. For example, with max 256MB and 100MB in use this gives
        // 78MB, which the 15% cap (38.4MB) then limits.
        final long cacheSize = (long) ((max - (allocated - free)) * 0.5f);

        jp.quatenex.toybox.drawablefactory.h memCache = new jp.quatenex.toybox.drawablefactory.h(cacheSize <= maxCacheSize ? cacheSize : maxCacheSize);
        c pool = new c("drawable-factory", 3, true);

        x builder = new x(new aa<Bitmap>(imageCache));

        builder.a(memCache);
        builder.a(pool);
        builder.a();
        builder.a(new RoundedDrawableFactory());

        // Every component must be set on the builder before this build call.
        v factory = builder.b();
        factory.a(new SilentDrawableListener());

        return factory;
    }
}
