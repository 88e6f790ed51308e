/*
 * Reports a load whose holder already had its bitmap. The per-load listener gets onSuccess and
 * then onFinished with alreadyLoaded true, followed by the factory-wide listener. run() copies and
 * clears the fields first. If the per-load listener is null it returns, and the factory listener
 * is skipped too.
 */
package jp.quatenex.toybox.drawablefactory;

final class SuccessNotifier implements Runnable {
    private ResultDispatcher owner;
    private ManagedDrawable drawable;
    private LoadListener listener;
    
    SuccessNotifier(ResultDispatcher dispatcher) {
        this.owner = dispatcher;
    }
    
    public final void setResult(ManagedDrawable drawable, LoadListener listener) {
        this.drawable = drawable;
        this.listener = listener;
    }
    
    @Override
    public final void run() {        
        // executed at main thread
        ManagedDrawable drawable = this.drawable;
        LoadListener listener = this.listener;
        
        this.drawable = null;
        this.listener = null;
        
        if (listener == null) return;
        
        listener.onSuccess(owner.factory, drawable);
        listener.onFinished(owner.factory, true);
        if (owner.listener != null) {
            owner.listener.onSuccess(owner.factory, drawable);
            owner.listener.onFinished(owner.factory, true);
        }
    }
}
