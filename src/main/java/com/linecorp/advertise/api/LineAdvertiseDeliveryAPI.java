/*
 * Static entry point for ad delivery: initialize passes the application, version, app id and phase
 * to AdvertiseModule, setPhase switches its environment, and createAdvertiseClient obtains a
 * client from the module's shared instance.
 */
package com.linecorp.advertise.api;

import android.app.Application;

import com.linecorp.advertise.delivery.client.AdvertiseModule;

public class LineAdvertiseDeliveryAPI {
	
	public static void initialize(
			Application application, 
			String client_version,
			String app_id, 
			String api_version,
			String phase) {
		AdvertiseModule.init(application, client_version, app_id, api_version, phase);
	}
	
	public static void setPhase(String phase) {
		AdvertiseModule.selectEnvironment(phase);
	}
	
	/**
	 * Note the argument order: createClient takes inventoryKey before siteKey, the reverse of this
	 * method.
	 */
	public static IAdvertiseClient createAdvertiseClient(
			String siteKey, 
			String inventoryKey, 
			IAdvertiseEventListener listener) {
		return AdvertiseModule.getInstance().createClient(inventoryKey, siteKey, listener);
	}

}
