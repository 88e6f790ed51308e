/*
 * Delivers one BitmapRequest's result on the main thread. Inside the request's monitor it either
 * sees a cancellation and recycles, or marks the request cancelled so a later cancel() does
 * nothing. It then drops the pending entry and hands the bitmap or the error to the factory.
 */
package jp.quatenex.toybox.drawablefactory;

/* package */ final class RequestFinisher implements Runnable {
    private BitmapRequest request;
    
    RequestFinisher(BitmapRequest request) {
        this.request = request;
    }
    
    @Override
    public final void run() {
        // executed at main thread
        synchronized (request) {
            if (request.cancelled) {
            	request.recycleBitmap();
                return;
            }
            request.cancelled = true;
        }
        request.owner.pendingRequests.remove(request.entry);
        if (request.bitmap != null) {
            request.owner.factory.releaseBitmap(request.key, request.entry, request.bitmap);
        } else if (request.error != null) {
            request.owner.factory.notifyError(request.entry, request.error);
        }
        request.bitmap = null;
    }
}
