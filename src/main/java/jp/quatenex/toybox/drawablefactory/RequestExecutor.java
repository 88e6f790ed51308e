/*
 * Holds the decode jobs of one factory, at most one per holder, kept in pendingRequests in
 * submission order. submit starts a BitmapRequest on the executor. RequestFinisher removes the
 * entry on the main thread when the result is delivered; cancel and cancelAll remove it early.
 */
package jp.quatenex.toybox.drawablefactory;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public final class RequestExecutor {
    protected final DrawableFactory factory;
    protected final Handler handler;
    protected final BitmapDecoder decoder;
    private final ExecutorService executor;

    protected LinkedHashMap<BitmapHolder, BitmapRequest> pendingRequests =
            new LinkedHashMap<BitmapHolder, BitmapRequest>();
    
    RequestExecutor(DrawableFactory factory, BitmapDecoder decoder, ExecutorService executor) {
        this.factory = factory;
        this.decoder = decoder;
        this.executor = executor;
        
        // Results go to the main looper whichever thread builds the factory.
        handler = new Handler(Looper.getMainLooper());
    }

    final synchronized void cancelAll() {
        for (BitmapRequest request : pendingRequests.values()) {
            // true also removes each holder from the cache. The executor is shut down afterwards,
            // as happens when the factory is finalized.
            request.cancel(true);
        }
        pendingRequests.clear();
        executor.shutdown();
    }
    
    final synchronized void submit(String key, Object obj, BitmapHolder holder, boolean recycleOnCancel) {
        // [NOTE] 同じholderに対する依頼が既にある場合は、新しい依頼を出さない。
        if (pendingRequests.get(holder) == null) {
            BitmapRequest request = new BitmapRequest(this, key, obj, holder, recycleOnCancel);
            request.setFuture(executor.submit(request));
            pendingRequests.put(holder, request);
        }
    }

    final synchronized boolean contains(BitmapHolder holder) {
        return pendingRequests.containsKey(holder);
    }

    final synchronized boolean cancel(BitmapHolder holder) {
        BitmapRequest request = pendingRequests.remove(holder);
        
        if (request != null) {
            // false keeps the holder in the cache and only stops the job.
            request.cancel(false);
            
            return true;
        }
        
        return false;
    }
}
