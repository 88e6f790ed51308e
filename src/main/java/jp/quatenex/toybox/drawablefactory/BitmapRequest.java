/*
 * One decode job for one cache holder, run on the executor through call(). When a cache exists,
 * decode() first reads only the image bounds so the cache entry can be resized. It then decodes
 * the full bitmap and posts a RequestFinisher to the main-thread handler, which hands the bitmap
 * or the stored exception to the factory. cancel() may run from any thread, so decode() checks the
 * cancelled flag between steps and recycles instead of posting.
 */
package jp.quatenex.toybox.drawablefactory;

import android.os.Build;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import jp.quatenex.toybox.drawablefactory.util.ImageSize;

/* package */ final class BitmapRequest implements Callable {
    final RequestExecutor owner;
    private Future<Void> future;
    
    protected String key;
    private Object argument;
    protected BitmapHolder entry;
    private boolean recycleOnCancel;
    
    private DecodeOptions options;
    private Thread thread;
    
    /**
     * Set once, either by cancel() or by RequestFinisher, both while holding this object's
     * monitor; after that, neither of them acts again.
     */
    protected boolean cancelled;
    protected CachedBitmap bitmap;
    protected Exception error;
    
    public BitmapRequest(RequestExecutor owner, String key, Object obj, BitmapHolder holder, boolean recycleOnCancel) {
        this.owner = owner;
        
        this.cancelled = false;
    	this.key = key;
        this.argument = obj;
        this.entry = holder;
        this.recycleOnCancel = recycleOnCancel;
        options = new DecodeOptions();
        // Below GINGERBREAD_MR1 the config type handed to BitmapConfigType.toBitmapConfig is set
        // to 2; otherwise it keeps the int default 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
        	options.configType = 2;
        }
    }

    private Void decode() {
        thread = Thread.currentThread();
        if (bitmap == null) {
            try {
            	synchronized (thread) {}
            	if (0L > 0L) {
            		Thread.sleep(0L);
            	}
                ImageSize bounds = null;
                if (owner.factory.getMemoryCache() != null) {
                    // step1. Get BitmapFactory.Options (get only width and height)
                	options.justDecodeBounds = true;
                	
                	if (cancelled) {
                		recycleBitmap();
                		return null;
                	}
                	
                    if (owner.decoder != null) {
                        bounds = owner.decoder.decodeSampled(key, argument, DecodeOptions.toOptions(options));
                    } else {
                    	throw new IllegalStateException("BitmapDecoder is null.");
                    }
                    
                }

                if (bounds != null) {                
                    // resize returns false when the key is no longer in the cache. In that case
                    // the job only stops if the thread was interrupted, as cancel(true) on the
                    // future does.
                    boolean resized = owner.factory.resize(key, entry, bounds.width, bounds.height);

                    if (!resized) {
                        if (Thread.interrupted()) {
                            return null;
                        }
                    }
                }
                
                if (cancelled) {
            		recycleBitmap();
            		return null;
            	}

                // step2. Get Bitmap Object
                options.justDecodeBounds = false;
                if (owner.decoder != null) {
                    bitmap = CachedBitmap.wrap(owner.decoder.decodeBitmap(key, argument, DecodeOptions.toOptions(options)));
                } else {
                	throw new IllegalStateException("BitmapDecoder is null.");
                }
                if (bitmap == null) {
                    throw new Exception("Returned bitmap is null. KEY: " + key);
                }
            } catch (Exception e) {
                error = e;
            }
        }
        if (cancelled) {
        	recycleBitmap();
        	return null;
        }
        
        // ここから先でbitmapはnull(error) or !null
        owner.handler.post(new RequestFinisher(this));
        
        return null;
    }
    
    final void recycleBitmap() {
		if (recycleOnCancel && bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}
    
    public final synchronized void setFuture(Future<Void> future) {
        this.future = future;
    }
    
    /**
     * Runs under the same monitor as RequestFinisher's block, so a result is either delivered or
     * cancelled, never both. When clearEntry is true the holder is also dropped from the cache.
     */
    public final synchronized void cancel(boolean clearEntry) {
        if (!cancelled) {
            cancelled = true;

            if (owner.decoder != null) {
                owner.decoder.cancel(key);
            }

            if (future != null) {
            	// Passing true interrupts the worker thread if decode() is already running.
            	future.cancel(true);
            }

            recycleBitmap();
            options.cancel();

            if (clearEntry) {
            	MemoryCache c = owner.factory.getMemoryCache();
            	if (c != null) c.removeValue(entry);
            }
        }
    }

    @Override
    public final Object call() {
        return decode();
    }
}
