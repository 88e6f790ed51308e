/*
 * Bridges the cache lookup to the fetcher. The bucket the DAO returns, possibly null or empty,
 * becomes the cached argument of DeliveryFetcher.fetch, together with the original key and the
 * selection callback.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.delivery.model.Bucket;
import com.linecorp.advertise.delivery.model.CompoundKey;

final class ProcessCallback implements ModelCallback{

    private DeliveryFetcher fetcher;
    private CompoundKey request;
    private ModelCallback callback;

    public ProcessCallback(final DeliveryFetcher fetcher, final CompoundKey request, final ModelCallback callback) {
        this.fetcher = fetcher;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(final Bucket cached) {
        fetcher.fetch(request, callback, cached);
    }

}
