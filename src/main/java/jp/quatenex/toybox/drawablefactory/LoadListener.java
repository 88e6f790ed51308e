/*
 * Callbacks a load reports to: either the per-load listener or the factory-wide one from
 * setListener.
 */
package jp.quatenex.toybox.drawablefactory;

public interface LoadListener {
    public void onStarted(DrawableFactory factory);

    public void onError(DrawableFactory factory, Exception e);
    
    public void onSuccess(DrawableFactory factory, ManagedDrawable drawable);
    
    public void onFinished(DrawableFactory factory, boolean alreadyLoaded);
}
