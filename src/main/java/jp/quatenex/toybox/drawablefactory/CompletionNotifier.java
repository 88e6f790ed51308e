/*
 * Runs through ResultDispatcher.postOrRun after a bitmap was attached to its holder. The
 * dispatcher shares one instance, so setKey comes right before posting. run() takes and clears the
 * key, then removes the holder's whole list of waiting drawables, so each drawable is notified
 * once. The factory-wide listener is also called for every drawable still alive.
 */
package jp.quatenex.toybox.drawablefactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Reusable notifier that finishes every drawable waiting on the key. Each gets onFinished with
 * alreadyLoaded false.
 */
final class CompletionNotifier implements Runnable {
    private ResultDispatcher owner;
    private BitmapHolder key;
    
    CompletionNotifier(ResultDispatcher dispatcher) {
        this.owner = dispatcher;
    }
    
    public final void setKey(BitmapHolder key) {
        this.key = key;
    }

    @Override
    public final void run() {
        // executed at main thread
        BitmapHolder key = this.key;
        this.key = null;
        
        ArrayList<WeakReference<ManagedDrawable>> list = owner.pendingCallbacks.remove(key);
        
        if (list != null) {
            for (WeakReference<ManagedDrawable> w : list) {
                ManagedDrawable managedDrawable = w.get();
                if (managedDrawable != null) {
                    managedDrawable.onFinished(owner.factory, false);
                    if (owner.listener != null) owner.listener.onFinished(owner.factory, false);
                }
            }
        }
    }
}
