package jp.quatenex.toybox.drawablefactory;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * キーに対応する{@link ManagedDrawable}を作成し、bitmapを非同期に読み込む.
 */
public final class DrawableFactory {
    private final MemoryCache memoryCache;
    final RequestExecutor requests;
    final ResultDispatcher dispatcher;
    boolean recycleBitmaps;

    final DrawableCreator creator;

    /**
     * A null creator falls back to the base DrawableCreator.
     */
    protected DrawableFactory(BitmapDecoder decoder, boolean recycleBitmaps, MemoryCache memoryCache, ExecutorService executor, DrawableCreator creator) {
        this.memoryCache = memoryCache;
        this.recycleBitmaps = recycleBitmaps;

        requests = new RequestExecutor(this, decoder, executor);
        dispatcher = new ResultDispatcher(this);

        if (creator == null) {
            this.creator = new DrawableCreator();
        } else {
            this.creator = creator;
        }
    }

    /**
     * return cache key of the drawable.
     * @param managedDrawable
     * @return cacheKey.
     */
    public static String keyOf(ManagedDrawable managedDrawable) {
        return managedDrawable.getCacheKey();
    }
    
    /**
     * Synchronized on the factory, so only one drawable is created at a time.
     */
    private synchronized ManagedDrawable createDrawable(Context context, String key, Object obj, LoadListener listener) {
        ManagedDrawable managedDrawable = null;
        try {
            // Without a cache, each load gets its own holder and always submits a decode.
            if (memoryCache == null) {
                BitmapHolder holder = new BitmapHolder(this, recycleBitmaps);
                managedDrawable = creator.createDrawable(context, key, obj, holder, listener);
                managedDrawable.setCacheKey(key);

                if (holder.getBitmap() == null) {
                    dispatcher.addCallback(this, holder, managedDrawable);
                } else {
                    dispatcher.notifySuccess(managedDrawable, listener);
                }

                holder.unlock();
                
                requests.submit(key, obj, holder, recycleBitmaps);
            } else {
                managedDrawable = memoryCache.load(context, this, key, obj, listener);
            }
        } catch (Exception e) {
            // Exceptions are only passed to the listener; the call then returns null.
            if (listener != null) listener.onError(this, e);
        }

        return managedDrawable;

    }

    /**
     * create ManagedDrawable and start loading its bitmap.
     * 
     * @param context context for create BitmapDrawable.
     * @param key cache key.
     * @param obj argument for creating BitmapDrawable.
     * @param listener your LoadListener.
     * @return the created drawable.
     */
    public final ManagedDrawable load(Context context, String key, Object obj, LoadListener listener) {
        return createDrawable(context, key, obj, listener);
    }

    /**
     * create ManagedDrawable and start loading its bitmap.
     * 
     * @param context   -   context for create BitmapDrawable.
     * @param key  -   cache key.
     * @param listener  -   your LoadListener.
     * 
     * @return the created drawable.
     */
    public final ManagedDrawable load(Context context, String key, LoadListener listener) {
        return createDrawable(context, key, null, listener);
    }
    
    final MemoryCache getMemoryCache() {
    	return memoryCache;
    }
    
    // 読み込み済みのbitmapをholderへ渡し、結果を通知する.
    final void releaseBitmap(String key, BitmapHolder holder, CachedBitmap bitmap) {
        if (memoryCache != null) {                
            // A false result means the key left the cache or attach was refused; waiting drawables
            // get a restart or an eviction error instead of completion.
            boolean cacheUpdated = memoryCache.replaceBitmap(key, holder, bitmap);
            if (!cacheUpdated) {
                if (!holder.isReleased()) {
                    dispatcher.releaseLater(holder);
                } else {
                    // A holder already released can never get this bitmap, so waiters receive
                    // CacheEvictedException.
                    dispatcher.notifyEvicted(holder);
                }
                return;
            }
        } else {
            if (!holder.attach(bitmap)) {
                // Without a cache, a bitmap the holder rejects is recycled here, and only by
                // holders that recycle on release.
                if (holder.isRecycleOnRelease()) { if (bitmap != null) bitmap.recycle(); }
                if (!holder.isReleased()) {
    	            dispatcher.releaseLater(holder);
                } else {
                    dispatcher.notifyEvicted(holder);
                }
                return;
            }
        }

        dispatcher.notifyCompleted(holder);
    }
    
    final void notifyError(BitmapHolder holder, Exception e) {
        dispatcher.notifyError(holder, e);
    	// A failed entry is dropped from the cache so the next load retries; this comes after the
    	// report, as the removal reports CacheEvictedException to whoever still waits.
    	if (memoryCache != null) memoryCache.removeValue(holder);
    }
    
    public final void setListener(LoadListener listener) {
    	dispatcher.setListener(listener);
    }
    
    final boolean resize(String key, BitmapHolder holder, int width, int height) {
        // Without a cache there is no size to keep, so resizing always succeeds.
        return memoryCache != null ? memoryCache.resizeEntry(key, holder, width, height) : true;
    }
    
    public final void release(ManagedDrawable dr) {
    	if (dr == null) return;
    	
    	dr.releaseHolder();
    	BitmapHolder holder = dr.getHolder();
    	// Only holders that still have no bitmap are removed, which cancels a decode nobody needs;
    	// loaded bitmaps stay cached.
    	if (holder.getBitmap() == null) {
    		if (memoryCache == null) return;
    		memoryCache.remove(dr.getCacheKey(), holder);
    	}
    	// Balances the lock that getBitmap takes.
    	holder.unlock();
    }
    
    @Override
    protected final void finalize() throws Throwable {
        // Pending decodes are cancelled and the executor is shut down when the factory is
        // collected.
        requests.cancelAll();
        
        super.finalize();
    }
}
