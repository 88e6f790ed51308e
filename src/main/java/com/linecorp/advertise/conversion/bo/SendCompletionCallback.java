package com.linecorp.advertise.conversion.bo;

import com.linecorp.advertise.callback.CompletionCallback;

/**
 * Passes the finished insert on to the original caller's callback.
 */
final class SendCompletionCallback implements CompletionCallback {
	private SendResponseHandler owner;
	
	SendCompletionCallback(SendResponseHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onComplete() {
		this.owner.task.callback.onComplete();
	}
}
