/*
 * Passes a network Response to a BannerResponseListener and drops the original Request.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.Response;
import com.linecorp.advertise.network.ResponseListener;

final class BannerResponseHandler implements ResponseListener {

    private BannerResponseListener listener;

    BannerResponseHandler(BannerResponseListener callback) {
        this.listener = callback;
    }

    @Override
    public final void onResponse(Request originalRequest, Response response) {
        listener.onBannerResponse(response);
    }
}
