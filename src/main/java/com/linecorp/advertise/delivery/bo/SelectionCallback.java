/*
 * Routes every bucket the fetcher delivers through AdDelivery.selectAd. The wrapped callback
 * therefore receives either a one-material bucket or a new default bucket.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.delivery.model.Bucket;

final class SelectionCallback implements ModelCallback {

    private ModelCallback callback;

    public SelectionCallback(final ModelCallback callback) {
        assert callback != null;
        this.callback = callback;
    }

    @Override
    public final void onResult(final Bucket bucket) {
        AdDelivery.selectAd(callback, bucket);
    }

}
