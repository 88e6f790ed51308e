package com.linecorp.advertise.conversion.bo;

import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.Response;
import com.linecorp.advertise.network.ResponseListener;

/**
 * Reports completion on success, and otherwise stores the conversion so it can be retried later.
 */
final class SendResponseHandler implements ResponseListener {
	final RecordConversionTask task;
	
	SendResponseHandler(RecordConversionTask task) {
		this.task = task;
	}
	
	@Override
	public final void onResponse(Request request, Response response) {
		if (response.isSuccess()) {
			this.task.callback.onComplete();
		} else {
			SendCompletionCallback completionCallback = new SendCompletionCallback(this);
			// The callback waits for the insert, so completion means sent or stored.
			this.task.service.conversionDao.insertEvent(this.task.conversion, completionCallback);
		}
	}
}
