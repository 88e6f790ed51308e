package jp.quatenex.toybox.drawablefactory;

/**
 * Callbacks that ResultDispatcher and its notifiers run on its creating thread or the main looper.
 */
public interface LoadListener {
    public void onStarted(DrawableFactory request);

    public void onError(DrawableFactory request, Exception e);
    
    public void onSuccess(DrawableFactory request, ManagedDrawable drawable);
    
    public void onFinished(DrawableFactory request, boolean success);
}
