package com.linecorp.advertise.conversion.bo;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.conversion.db.model.ConversionEvent;
import com.linecorp.advertise.conversion.model.ConversionPayload;
import com.linecorp.advertise.network.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the executor, so building the event and sending it stay off the caller's thread.
 */
final class RecordConversionTask implements Runnable {
	final ConversionService service;
	
	final ConversionPayload conversion;
	
	final CompletionCallback callback;
	
	RecordConversionTask(ConversionService service, ConversionPayload conversion, CompletionCallback callback) {
		this.service = service;
		this.conversion = conversion;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		ConversionEvent event = new ConversionEvent();
		
		event.setJsonData(this.conversion.toJson());
		// The creation time is taken when the task runs, which is after recordConversion returns.
		event.setCreatedTime(Long.valueOf(System.currentTimeMillis()));
		event.clearInvalidClick();
		
		// The event is wrapped in a one-element list because the reporter only sends lists.
		List<ConversionEvent> events = new ArrayList<ConversionEvent>();
		events.add(event);
		
		try {
			ResponseListener responseListener = new SendResponseHandler(this);
			
			// If this throws, the event is stored as on a failed answer, and the callback runs once it is.
			this.service.uploadDao.sendEvents(events, responseListener);
		} catch (Exception e) {
			this.service.conversionDao.insertEvent(this.conversion, new SendCompletionCallback(new SendResponseHandler(this)));
		}
	}
}
