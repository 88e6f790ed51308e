/*
 * Reports a failure, on the main thread through ResultDispatcher, to every drawable waiting on a
 * holder. The dispatcher reuses one instance for decode errors and creates a fresh one for each
 * CacheEvictedException. run() copies and clears the key and error, then removes the waiting list.
 * Each live drawable sees the error once, and the factory-wide listener is called once per
 * drawable.
 */
package jp.quatenex.toybox.drawablefactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ErrorNotifier implements Runnable {
    private ResultDispatcher owner;
    private BitmapHolder key;
    private Exception error;
    
    ErrorNotifier(ResultDispatcher dispatcher) {
        this.owner = dispatcher;
    }
    
    public final void setError(BitmapHolder key, Exception error) {
        this.key = key;
        this.error = error;
    }

    @Override
    public final void run() {
        // executed at main thread
        BitmapHolder key = this.key;
        Exception error = this.error;
        this.key = null;
        this.error = null;
        
        ArrayList<WeakReference<ManagedDrawable>> list = owner.pendingCallbacks.remove(key);

        if (list != null) {
            for (WeakReference<ManagedDrawable> w : list) {
                ManagedDrawable managedDrawable = w.get();
                if (managedDrawable != null) {
                    managedDrawable.onError(owner.factory, error);
                    if (owner.listener != null) owner.listener.onError(owner.factory, error);
                }
            }
        }
    }
}
