package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.CompletionCallback;

/**
 * Completes the impression flow by notifying the original caller once the DAO step has finished.
 */
final class ImpressionCallback implements CompletionCallback {

    private ImpressionResponseHandler handler;

    ImpressionCallback(final ImpressionResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onComplete() {
        handler.task.callback.onComplete();
    }

}
