package com.linecorp.advertise.network;

import com.linecorp.advertise.thread.TaskExecutors;

/**
 * Enqueues HTTP tasks for the given request handler (transport) on the executor
 */
public class RequestDispatcher {

    RequestHandler transport;
    TaskExecutors executor;

    /**
     * Stores the request handler (transport) and the executor
     */
    public RequestDispatcher(RequestHandler transport, TaskExecutors executor) {
        this.transport = transport;
        this.executor = executor;
    }

    /**
     * Enqueues HTTP task on the executor
     */
    public final void send(Request request, ResponseListener callback) {
        // The request is only queued here; the transport runs later on a network thread, never on
        // the caller's thread.
        executor.executeQuaternary(new DispatchTask(this, request, callback));
    }
}
