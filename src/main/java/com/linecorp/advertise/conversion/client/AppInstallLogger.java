package com.linecorp.advertise.conversion.client;

import android.text.TextUtils;
import android.util.Log;

import com.linecorp.advertise.callback.CompletionCallback;

/**
 * Marks the install as sent once the conversion was delivered or stored.
 */
final class AppInstallLogger implements CompletionCallback {
	private AppInstallSender parent;
	
	private String referrer;

	AppInstallLogger(AppInstallSender parent, String referrer) {
		this.parent = parent;
		this.referrer = referrer;
	}
	
	@Override
	public final void onComplete() {
		// After this is set, init no longer registers an install sender on later launches.
		this.parent.client.referrerStore.markAppInstalled();

		Log.i("Advertise.client", 
			new StringBuilder("Succeed in sending AppInstall with ").append(TextUtils.isEmpty(this.referrer) ? "no referrer" : new StringBuilder("referrer=").append(this.referrer).toString()).toString());
	}
}
