/*
 * Bridges the completion of a recorded click to DeliveryClient.notifySendResult, so click results
 * reach the listener the same way other sent events do.
 */
package com.linecorp.advertise.delivery.client;

import com.linecorp.advertise.callback.CompletionCallback;

final class ClickCallbackAdapter implements CompletionCallback {
	private DeliveryClient client;
	ClickCallbackAdapter(DeliveryClient deliveryClient) {
		client = deliveryClient;
	}
	@Override
	public final void onComplete() {
		client.notifySendResult();
	}
}
