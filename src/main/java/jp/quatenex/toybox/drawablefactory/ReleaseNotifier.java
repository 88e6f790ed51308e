/*
 * Sent by DrawableFactory.releaseBitmap when the decoded bitmap was neither cached nor attached
 * but the holder is still in use. run() removes the holder's list of waiting drawables and calls
 * onStarted on each one still alive, plus the factory-wide listener per drawable. A new instance
 * is made for each post.
 */
package jp.quatenex.toybox.drawablefactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ReleaseNotifier implements Runnable {
    private ResultDispatcher owner;
    private BitmapHolder key;
    
    public ReleaseNotifier(ResultDispatcher dispatcher, BitmapHolder key) {
        this.owner = dispatcher;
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
                    managedDrawable.onStarted(owner.factory);
                    if (owner.listener != null) owner.listener.onStarted(owner.factory);
                }
            }
        }
    }
}
