package com.linecorp.advertise.network;

/**
 * Runnable for <code>DispatchTask.</code>callback to be called by the executor
 * Closes the response after callback execution
 */

final class ResponseTask implements Runnable {

    private ResponseCallback owner;
    private Request request;
    private Response response;

    ResponseTask(ResponseCallback owner, Request request, Response response) {
        this.owner = owner;
        this.request = request;
        this.response = response;
    }

    @Override
    public final void run() {
        // The listener must finish reading the response here; the stream is closed right after it
        // returns.
        try {
            owner.task.callback.onResponse(request, response);
        } finally {
            // Closing here balances the earlier markUsed call, so the response is released exactly
            // once, even when the callback throws.
            response.close();
        }
    }
}
