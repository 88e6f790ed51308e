/*
 * Delivers one bucket to a model callback as an executor task, so DeliveryFetcher's results reach
 * the callback on the executor's thread rather than the caller's.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.delivery.model.Bucket;

final class DeliveryCallbackTask implements Runnable {

    private ModelCallback callback;
    private Bucket bucket;

    DeliveryCallbackTask(final ModelCallback callback, final Bucket bucket) {
        this.callback = callback;
        this.bucket = bucket;
    }

    @Override
    public final void run() {
        callback.onResult(bucket);
    }

}
