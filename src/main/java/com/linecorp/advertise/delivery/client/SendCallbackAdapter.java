/*
 * Passes completion of a recorded impression or active view to DeliveryClient.notifySendResult,
 * which calls the listener's onSendResult.
 */
package com.linecorp.advertise.delivery.client;

import com.linecorp.advertise.callback.CompletionCallback;

final class SendCallbackAdapter implements CompletionCallback {
	private DeliveryClient client;
	SendCallbackAdapter(DeliveryClient deliveryClient) {
		client = deliveryClient;
	}
	@Override
	public final void onComplete() {
		client.notifySendResult();
	}
}
