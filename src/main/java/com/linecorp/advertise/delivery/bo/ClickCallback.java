package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.CompletionCallback;

/**
 * Completes the click flow by notifying the original caller once the DAO step has finished.
 */
final class ClickCallback implements CompletionCallback {

    private ClickResponseHandler handler;

    ClickCallback(final ClickResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onComplete() {
        // Reached through the handler's task, so the caller hears only after the DAO step calls
        // back.
        handler.task.callback.onComplete();
    }

}
