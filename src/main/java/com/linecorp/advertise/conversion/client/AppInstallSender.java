package com.linecorp.advertise.conversion.client;

import com.linecorp.advertise.conversion.dao.ReferrerListener;

/**
 * Waits for the referrer and then sends the app-install conversion for the stored key.
 */
final class AppInstallSender implements ReferrerListener {
	private String packageName;
	
	final ConversionClientImpl client;
	
	AppInstallSender(ConversionClientImpl client, String packageName) {
		this.client = client;
		this.packageName = packageName;
	}
	
	@Override
	public final void onReferrerReceived(String referrer) {
		// The referrer may be empty or null; the logger reports that as no referrer.
		this.client.appInstalled(this.packageName, referrer, new AppInstallLogger(this, referrer));
	}
}
