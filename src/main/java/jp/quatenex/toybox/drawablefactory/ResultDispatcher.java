/*
 * Routes load results to ManagedDrawables and listeners on the right thread. Drawables waiting for
 * a bitmap are kept per holder as weak references in pendingCallbacks, so the dispatcher does not
 * keep them alive. Each notifier removes a holder's whole list when it runs. The frequent notify
 * methods reuse one notifier instance each, while releaseLater and notifyEvicted create a new one
 * per call.
 */
package jp.quatenex.toybox.drawablefactory;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class ResultDispatcher {
    
    private final Handler handler;
    private final Thread thread;

    protected final DrawableFactory factory;
    protected LoadListener listener;

    protected HashMap<BitmapHolder, ArrayList<WeakReference<ManagedDrawable>>> pendingCallbacks =
            new HashMap<BitmapHolder, ArrayList<WeakReference<ManagedDrawable>>>();
    
    public ResultDispatcher(DrawableFactory factory) {
        this.factory = factory;
        this.handler = new Handler(Looper.getMainLooper());
        // Kept so postOrRun can run callbacks inline when called on the thread that built the
        // factory.
        this.thread = Thread.currentThread();
    }

    // runs directly on the creating thread, otherwise posts to the main looper
    private void postOrRun(Runnable r) {
        // Example: releaseBitmap reached from RequestFinisher on the main thread runs inline if
        // the factory was built there. A call from any other thread is posted to the main looper.
        if (Thread.currentThread() != thread) {
            handler.post(r);
        } else {
            r.run();
        }
    }
    
    private final CompletionNotifier completionRunnable = new CompletionNotifier(this);
    final void notifyCompleted(BitmapHolder key) {
      completionRunnable.setKey(key);
      postOrRun(completionRunnable);
    }

    private final ErrorNotifier errorRunnable = new ErrorNotifier(this);
    final void notifyError(BitmapHolder key, Exception e) {
        errorRunnable.setError(key, e);
        postOrRun(errorRunnable);
    }

    private final FailureNotifier failureRunnable = new FailureNotifier(this);
    final void notifyFailure(ManagedDrawable managedDrawable, Exception e, LoadListener l) {
        failureRunnable.setResult(managedDrawable, e, l);
        postOrRun(failureRunnable);
    }

    private final SuccessNotifier successRunnable = new SuccessNotifier(this);
    final void notifySuccess(ManagedDrawable managedDrawable, LoadListener l) {
        successRunnable.setResult(managedDrawable, l);
        postOrRun(successRunnable);
    }

    final void setListener(LoadListener listener) {
        this.listener = listener;
    }

    final void addCallback(DrawableFactory request, BitmapHolder holder, ManagedDrawable managedDrawable) {
        ArrayList<WeakReference<ManagedDrawable>> list = pendingCallbacks.get(holder);

        if (list == null) {
            list = new ArrayList<WeakReference<ManagedDrawable>>(4);
            pendingCallbacks.put(holder, list);
        }

        list.add(new WeakReference<ManagedDrawable>(managedDrawable));

        // The drawable and the factory listener get onSuccess at registration, before any bitmap
        // is attached. onFinished, onError or onStarted follows when a notifier runs.
        managedDrawable.onSuccess(request, managedDrawable);
        if (listener != null) listener.onSuccess(request, managedDrawable);
    }
    
    final void releaseLater(BitmapHolder key) {
        postOrRun(new ReleaseNotifier(this, key));
    }

    final void notifyEvicted(BitmapHolder holder) {
        ErrorNotifier notifier = new ErrorNotifier(this);
        notifier.setError(holder, new CacheEvictedException());
        postOrRun(notifier);
    }
}
