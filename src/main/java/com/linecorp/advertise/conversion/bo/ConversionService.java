package com.linecorp.advertise.conversion.bo;

import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.callback.EntryListCallback;
import com.linecorp.advertise.conversion.dao.ConversionDao;
import com.linecorp.advertise.conversion.dao.ConversionReporter;
import com.linecorp.advertise.conversion.model.ConversionPayload;
import com.linecorp.advertise.thread.TaskExecutors;

/**
 * Sends each conversion right away and keeps it in the local store only when the send fails;
 * loadPending retries what was stored.
 */
public class ConversionService {
	private TaskExecutors executor;
	
	ConversionDao conversionDao;
	ConversionReporter uploadDao;
	
	public ConversionService(TaskExecutors executor, ConversionDao conversionDB, ConversionReporter uploadDao) {
		this.executor = executor;
		this.conversionDao = conversionDB;
		this.uploadDao = uploadDao;
	}
	
	/**
	 * The listener is created once and reused by later calls, so repeated loads share one
	 * instance.
	 */
	public final void loadPending() {
		if (pendingListener == null) {
			pendingListener = new PendingLoadListener(this);
		}
		
		conversionDao.loadEvents(pendingListener);
	}
	
	public final void recordConversion(ConversionPayload conversion, CompletionCallback callback) {
		executor.execute(new RecordConversionTask(this, conversion, callback));
	}
	
	private EntryListCallback pendingListener;
}
