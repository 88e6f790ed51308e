package com.linecorp.advertise.network;

/**
 * Marks the response as in use and forwards it to the original callback through the executor
 */
final class ResponseCallback implements ResponseListener {

    final DispatchTask task;

    ResponseCallback(DispatchTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(Request request, Response response) {
        // Marking the response as used stops the transport from closing it after this call
        // returns, because the listener runs later on another thread.
        response.markUsed();

        task.owner.executor.executeSecondary(new ResponseTask(this, request, response));
    }
}
