/*
 * Conversion client contract: two ID getters, referrer saving, and install reporting with a
 * completion callback.
 */
package com.linecorp.advertise.api;

import com.linecorp.advertise.callback.CompletionCallback;

public interface IConversionClient {
	String getTaId();
	String getTdId();
	void saveReferrer(String referrer);
	void appInstalled(String conversionKey, String referrer, CompletionCallback callback);
}
