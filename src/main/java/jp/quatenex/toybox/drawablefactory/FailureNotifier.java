/*
 * Used when MemoryCache.load could not look up or store the entry. It reports to the listener
 * passed for that one load, not to drawables waiting on a holder. run() clears its fields, then
 * calls onSuccess with the drawable followed by onError. With no per-load listener it returns
 * before the factory-wide listener is called.
 */
package jp.quatenex.toybox.drawablefactory;

final class FailureNotifier implements Runnable {
    private ResultDispatcher owner;
    private ManagedDrawable drawable;
    private Exception error;
    private LoadListener listener;
    
    FailureNotifier(ResultDispatcher dispatcher) {
        this.owner = dispatcher;
    }
    
    public final void setResult(ManagedDrawable drawable, Exception error, LoadListener listener) {
        this.drawable = drawable;
        this.listener = listener;
        this.error = error;
    }
    
    @Override
    public final void run() {        
        // executed at main thread
        ManagedDrawable drawable = this.drawable;
        LoadListener listener = this.listener;
        Exception exception = this.error;
        
        this.drawable = null;
        this.listener = null;
        this.error = null;

        if (listener == null) return;
        
        listener.onSuccess(owner.factory, drawable);
        listener.onError(owner.factory, exception);
        if (owner.listener != null) {
            owner.listener.onSuccess(owner.factory, drawable);
            owner.listener.onError(owner.factory, exception);
        }
    }
}
