/*
 * Size-limited cache from String keys to BitmapHolders; an entry's size is the holder's byte
 * count. load() is the entry point from DrawableFactory: it reuses a cached holder, or inserts an
 * empty one and submits a decode. Later, resizeEntry and replaceBitmap adjust the recorded size as
 * the bounds and the bitmap arrive. Each holder put in takes a reference through acquire(). Each
 * removal, explicit or through entryRemoved, releases it with the eviction flag.
 */
package jp.quatenex.toybox.drawablefactory;

import android.content.Context;

import jp.quatenex.toybox.drawablefactory.util.SizeLimitedCache;

public final class MemoryCache extends SizeLimitedCache {
    /**
     * Default limit of 5 * 1024 * 1024 = 5,242,880 bytes, the same as AbstractBuilder's default.
     */
    public MemoryCache() {
        this(5 * 1024 * 1024);
    }
    
    public MemoryCache(long maxSize) {
        super(maxSize);
    }

    // キャッシュから外れたエントリのholderを解放する。
    private void releaseEntry(boolean evicted, String key, BitmapHolder oldValue, BitmapHolder newValue) {        
        super.entryRemoved(evicted, key, oldValue, newValue);
        
        oldValue.release(evicted);
    }

    private synchronized BitmapHolder putEntry(String key, BitmapHolder value) {
        value.acquire();
        
        return (BitmapHolder)super.put(key, value);
    }

    @Override
    protected final long sizeOf(Object value) {
        BitmapHolder entry = (BitmapHolder)value;
        
        return entry.getByteCount();
    }
    
    @Override
    public final Object put(Object key, Object value) {
        return putEntry((String)key, (BitmapHolder)value);
    }
    
    /**
     * return removed BitmapHolder or null (canceled)
     */
    final BitmapHolder remove(String key, BitmapHolder holder) {
    	// Removal only goes ahead when the caller holds the sole reference. Any count other than 1
    	// means another drawable still uses the holder, and null is returned.
    	if (key == null || holder == null) return null;
    	
        BitmapHolder oldValue;
        synchronized (this) {
        	// getBitmap() is paired with the unlock() in the finally block, which also runs on the
        	// early return.
        	holder.getBitmap();
            try {
            	if (holder.getRefCount() != 1) return null;
            	oldValue = (BitmapHolder) map.remove(key);
                if (oldValue != null) {
                	size -= safeSizeOf(key, oldValue);
                }
            } finally {
                holder.unlock();
            }
        }
        if (oldValue != null) {
			// Runs after the monitor is left; evicted is false because this is an explicit
			// removal.
			releaseEntry(false, key, oldValue, null); // 追い出し理由 (true: LRU)
		}
        
        return oldValue;
    }
    
    final synchronized ManagedDrawable load(Context context, DrawableFactory factory, String key, Object obj, LoadListener listener) {
        BitmapHolder holder = null;
        boolean requestDecodeBitmap = false;
        try {
            holder = (BitmapHolder)get(key);

            // A miss inserts an empty holder at once. A second load of the same key before
            // decoding ends then shares this holder and starts no second decode.
            if (holder == null) {
            	requestDecodeBitmap = true;
                holder = new BitmapHolder(factory, factory.recycleBitmaps);
                putEntry(key, holder);
            }
        } catch (Exception e) {
            // If the lookup or insert throws, a drawable is still returned. It is built on a
            // holder that is not in the cache, and the error goes to the per-load listener.
            if (holder == null) {
                // temp object。
                holder = new BitmapHolder(factory, factory.recycleBitmaps);
            }

            ManagedDrawable managedDrawable = factory.creator.createDrawable(context, key, obj, holder, listener);
            managedDrawable.setCacheKey(key);
            factory.dispatcher.notifyFailure(managedDrawable, e, listener);
            return managedDrawable;
        }

        ManagedDrawable managedDrawable = factory.creator.createDrawable(context, key, obj, holder, listener);
        managedDrawable.setCacheKey(key);
        
        if (holder.getBitmap() == null) {
        	factory.dispatcher.addCallback(factory, holder, managedDrawable);
        } else {
            factory.dispatcher.notifySuccess(managedDrawable, listener);
        }
        
        holder.unlock();

        if (requestDecodeBitmap) {
        	factory.requests.submit(key, obj, holder, factory.recycleBitmaps);
        }

        return managedDrawable;
    }

    @Override
    protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        releaseEntry(evicted, (String)key, (BitmapHolder)oldValue, (BitmapHolder)newValue);
    }

    final synchronized boolean resizeEntry(String key, BitmapHolder entry, int width, int height) {
        if (!containsKey(key)) {
            return false;
        } else {
            // [NOTE] 着目しているエントリが削除されていないことを確認して、更新する。
            size -= entry.getByteCount();
            entry.setSize(width, height);
            size += entry.getByteCount();
            trimToSize(maxSize);
            return true;
        }
    }

    final synchronized boolean replaceBitmap(String key, BitmapHolder holder, CachedBitmap bitmap) {
        // A false result tells DrawableFactory.releaseBitmap that the entry is gone, so it
        // notifies the waiting drawables instead of completing them.
        if (!containsKey(key)) {
            // [NOTE] キャッシュから既に削除されている。
            return false;
        } else {
            // [NOTE] 着目しているエントリが削除されていないことを確認して、更新する。
            boolean recycle = true;
            size -= holder.getByteCount();
            if (holder.attach(bitmap)) {
                recycle = false;
                size += holder.getByteCount();
                trimToSize(maxSize);
                return true;
            }
            // A rejected bitmap is recycled only by holders that recycle on release; other
            // holders' bitmaps stay untouched.
            if (recycle && holder.isRecycleOnRelease() && bitmap != null) bitmap.recycle(); // for memory decrease.
            return false;
        }
    }

}
