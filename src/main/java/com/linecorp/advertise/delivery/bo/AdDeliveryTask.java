/*
 * Runs one ad request on the executor. It wraps the caller's callback in SelectionCallback and
 * asks the fetcher's DAO for the cached bucket, and ProcessCallback feeds the result into
 * DeliveryFetcher.fetch.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.delivery.model.CompoundKey;

final class AdDeliveryTask implements Runnable {

    private AdDelivery delivery;
    private CompoundKey request;
    private ModelCallback callback;

    AdDeliveryTask(final AdDelivery delivery, final CompoundKey request, final ModelCallback callback) {
        this.delivery = delivery;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final DeliveryFetcher fetcher = delivery.fetcher;
        final ModelCallback selectionCallback = new SelectionCallback(callback);
        // The key must be non-null before the cache lookup is issued.
        assert request != null;
        fetcher.dao.fetchAdAsync(request, new ProcessCallback(fetcher, request, selectionCallback));
    }
}
