package com.linecorp.advertise.conversion.bo;

import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.Response;
import com.linecorp.advertise.network.ResponseListener;

import java.util.List;

/**
 * Deletes the exact batch that was sent, and only after the server reports success.
 */
final class PendingSendCallback implements ResponseListener {
	private PendingLoadListener listener;
	
	private List conversions;
	
	PendingSendCallback(PendingLoadListener listener, List conversions) {
		this.listener = listener;
		this.conversions = conversions;
	}
	
	@Override
	public final void onResponse(Request request, Response response) {
		// On failure the events remain stored and are sent again on the next loadPending.
		if (response.isSuccess()) {
			this.listener.service.conversionDao.deleteEvents(this.conversions);
		}
	}
}
