/*
 * Forwards a loaded Bucket, which may be null, from the ad delivery callback to
 * DeliveryClient.notifyLoadResult, which decides whether the listener hears about it.
 */
package com.linecorp.advertise.delivery.client;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.delivery.model.Bucket;

final class LoadCallbackAdapter implements ModelCallback {
	private DeliveryClient client;
	LoadCallbackAdapter(DeliveryClient deliveryClient) {
		this.client = deliveryClient;
	}
	@Override
	public final void onResult(Bucket bucket) {
		client.notifyLoadResult(bucket);
	}
}
