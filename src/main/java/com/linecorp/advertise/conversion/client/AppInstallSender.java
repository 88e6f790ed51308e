package com.linecorp.advertise.conversion.client;

import com.linecorp.advertise.conversion.dao.ReferrerListener;

/**
 * Waits for the referrer and then sends the app-install conversion for the stored key.
 */
final class AppInstallSender implements ReferrerListener {
	private String conversionKey;
	
	final ConversionClientImpl client;
	
	AppInstallSender(ConversionClientImpl client, String conversionKey) {
		this.client = client;
		this.conversionKey = conversionKey;
	}
	
	@Override
	public final void onReferrerReceived(String referrer) {
		// The referrer may be empty or null; the logger reports that as no referrer.
		this.client.appInstalled(this.conversionKey, referrer, new AppInstallLogger(this, referrer));
	}
}
