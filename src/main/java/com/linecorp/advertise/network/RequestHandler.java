package com.linecorp.advertise.network;

/**
 * Encapsulates HTTP request-response flow
 */
public interface RequestHandler {

    /**
     * Implementations must call the listener with a response, including when the request failed.
     */
    void dispatch(Request request, ResponseListener callback);
}
