package com.linecorp.advertise.conversion.client.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.linecorp.advertise.api.IConversionClient;
import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.conversion.client.ConversionModule;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Receives the Play install-referrer broadcast and saves the referrer.
 */
public class LineTracker extends BroadcastReceiver {
	private IConversionClient client;
	
	public LineTracker() {
	}
	
	/**
	 * Decoding is used only for the log; the raw referrer is what gets returned.
	 */
	private static String getReferrer(Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		
		// Null or empty referrers are returned without logging.
		if (!DeliveryUtils.isEmpty(referrer)) {
			try {
				String referrerDecodeStr = new StringBuilder("referrer : ").append(URLDecoder.decode(referrer, "UTF-8")).toString();
				Log.i("Advertise.tracker", referrerDecodeStr);
			} catch (UnsupportedEncodingException e) {
				String referrerEncodeStr = new StringBuilder("referrer : ").append(referrer).toString();
				Log.i("Advertise.tracker", referrerEncodeStr);
			}
		}
		
		return referrer;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			
			// getAction may return null, so the constant is compared with it.
			if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
				// ConversionModule.init must have run first, since getInstance returns null before that.
				this.client = ConversionModule.getInstance().getConversionClient();
				String referrer = getReferrer(intent);
				// A null referrer is passed on unchanged.
				this.client.saveReferrer(referrer);
			}
		}
	}
}
