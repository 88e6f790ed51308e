package com.linecorp.advertise.network;

/**
 * Runnable for <code>RequestHandler</code>.dispatch() to be called by the executor
 * Callback result will be forwarded through the executor inside runnable
 */

final class DispatchTask implements Runnable {

    final RequestDispatcher owner;

    final ResponseListener callback;

    private Request request;

    DispatchTask(RequestDispatcher owner, Request request, ResponseListener callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Wraps this task so the response is routed back through the executor instead of reaching
        // the caller's listener directly.
        owner.transport.dispatch(request, new ResponseCallback(this));
    }
}
