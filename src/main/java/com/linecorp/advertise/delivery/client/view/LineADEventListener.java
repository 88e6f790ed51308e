package com.linecorp.advertise.delivery.client.view;

/**
 * Optional listener for ad events; it also supplies a refresh interval.
 */
public interface LineADEventListener<P> {

    int getRefreshInterval();

}
