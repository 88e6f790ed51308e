/*
 * Carries one network request's context until the banner reply arrives. It then passes the
 * response, with the saved key, cached bucket and callback, to DeliveryFetcher.handleResponse,
 * which uses the cached bucket to decide whether to post the new result.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.delivery.dao.BannerResponseListener;
import com.linecorp.advertise.delivery.model.Bucket;
import com.linecorp.advertise.delivery.model.CompoundKey;
import com.linecorp.advertise.network.Response;

final class ResponseHandler implements BannerResponseListener {

    private DeliveryFetcher fetcher;
    private CompoundKey request;
    private Bucket cached;
    private ModelCallback callback;

    public ResponseHandler(final DeliveryFetcher fetcher, final CompoundKey request,
        final Bucket cached, final ModelCallback callback) {
        this.fetcher = fetcher;
        this.request = request;
        this.cached = cached;
        this.callback = callback;
    }

    @Override
    public final void onBannerResponse(final Response response) {
        fetcher.handleResponse(callback, request, cached, response);
    }
}
