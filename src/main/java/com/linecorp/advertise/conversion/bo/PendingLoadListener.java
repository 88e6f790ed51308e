package com.linecorp.advertise.conversion.bo;

import com.linecorp.advertise.callback.EntryListCallback;
import com.linecorp.advertise.conversion.db.model.ConversionEvent;

import java.util.List;

/**
 * Uploads every pending event loaded from the store in one request.
 */
final class PendingLoadListener implements EntryListCallback<ConversionEvent> {
	final ConversionService service;
	
	PendingLoadListener(ConversionService service) {
		this.service = service;
	}
	
	@Override
	public final void onEntries(List<ConversionEvent> conversions) {
		// An empty list yields no request, so nothing is sent or deleted.
		if (!(conversions.size() > 0)) {
			return;
		}
		
		PendingSendCallback senderListener = new PendingSendCallback(this, conversions);
		
		try {
			// A thrown send leaves the events stored for the next load.
			service.uploadDao.sendEvents(conversions, senderListener);
		} catch (Exception e) {
		}
	}
}
