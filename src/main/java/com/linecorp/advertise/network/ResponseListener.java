package com.linecorp.advertise.network;

/**
 * Callback handler for network requests
 */
public interface ResponseListener {

    /**
     * The response may be closed once this returns.
     */
    void onResponse(Request request, Response response);
}
