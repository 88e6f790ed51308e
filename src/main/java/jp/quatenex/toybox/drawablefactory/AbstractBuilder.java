/*
 * Collects the optional parts of a DrawableFactory and fills in defaults when build() runs. The
 * defaults are a MemoryCache of 5 * 1024 * 1024 = 5,242,880 bytes and a WorkerExecutor with 4
 * threads named "DrawableFactory". A value of -1 in maxMemoryCacheSize or maxThreadCount means
 * "not set". Subclasses supply createFactory, which reads the package-private fields after build()
 * has filled them.
 */
package jp.quatenex.toybox.drawablefactory;

import java.util.concurrent.ExecutorService;

import jp.quatenex.toybox.drawablefactory.util.WorkerExecutor;

/**
 * {@link DrawableFactory}を作成するためのクラス
 *
 */
public abstract class AbstractBuilder<T extends DrawableFactory> {
    private final BitmapDecoder decoder;

    MemoryCache memoryCache;
    private long maxMemoryCacheSize;
    ExecutorService executor;
    private int maxThreadCount;
    private String threadName;
    DrawableCreator creator;
    boolean recycleBitmaps;

    public AbstractBuilder(BitmapDecoder decoder) {
        this.decoder = decoder;
        // -1 marks each limit as unset, and build() replaces it with the default.
        maxMemoryCacheSize = -1L;
        maxThreadCount = -1;
        threadName = "DrawableFactory";
        recycleBitmaps = false;
    }

    abstract T createFactory(BitmapDecoder decoder);
    
    public final void enableBitmapRecycling() {
        recycleBitmaps = true;
    }
    
    public final void setExecutor(ExecutorService executor) {
        // A ready-made executor and a thread count exclude each other, so this throws once a count
        // has been set; setMemoryCache applies the same rule to the cache size.
        if (maxThreadCount != -1) throw new IllegalArgumentException("To set executor is wrong. Already be set max thread count.");
        this.executor = executor;
    }
    
    public final void setMemoryCache(MemoryCache memoryCache) {
        if (maxMemoryCacheSize != -1) throw new IllegalArgumentException("To set memory cache is wrong. Already be set max memory cache size.");
        this.memoryCache = memoryCache;
    }
    
    public final void setCreator(DrawableCreator creator) {
        this.creator = creator;
    }
    
    public final T build() {

        if (decoder == null) {
            throw new IllegalArgumentException("RequestBitmapRunnable must be not null.");
        }

        if (memoryCache == null) {
            if (maxMemoryCacheSize == -1) maxMemoryCacheSize = 5 * 1024 * 1024;
            memoryCache = new MemoryCache(maxMemoryCacheSize);
        }

        if (executor == null) {
            if (maxThreadCount == -1) maxThreadCount = 4;
            executor = new WorkerExecutor(threadName, maxThreadCount, false);
        }
        if (decoder == null) throw new IllegalStateException("Worker is null.");
        
        return createFactory(decoder);
    }
}
