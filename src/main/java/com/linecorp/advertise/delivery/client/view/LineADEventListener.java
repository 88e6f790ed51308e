package com.linecorp.advertise.delivery.client.view;

import jp.quatenex.toybox.drawablefactory.t;

/**
 * Optional listener for ad events; it also supplies image and refresh settings.
 */
public interface LineADEventListener<P> {

    t getImageDisplayOptions();

    jp.quatenex.toybox.drawablefactory.util.j getImageLoaderSettings();

    int getRefreshInterval();

}
