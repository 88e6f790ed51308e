package com.linecorp.advertise.conversion.client;

import com.linecorp.advertise.api.IConversionClient;
import com.linecorp.advertise.callback.CompletionCallback;
import com.linecorp.advertise.conversion.bo.ConversionService;
import com.linecorp.advertise.conversion.dao.ConversionKeyReader;
import com.linecorp.advertise.conversion.dao.ReferrerManager;
import com.linecorp.advertise.conversion.model.ConversionPayload;
import com.linecorp.advertise.system.AdvertisingIdLoader;

/**
 * Exposes conversion, device id and referrer operations backed by one ClientComponents.
 */
public class ConversionClientImpl implements IConversionClient {
	private ConversionService conversionService;
	
	private ClientComponents components;
	
	ReferrerManager referrerStore;
	
	ConversionKeyReader conversionKeyReader;
	
	public ConversionClientImpl(ClientComponents components) {
		assert components != null;
		
		this.components = components;
		
		assert components.conversionService != null;
		this.conversionService = components.conversionService;
		
		assert components.referrerStore != null;
		this.referrerStore = components.referrerStore;
		
		// Unlike the other members this is not asserted non-null, and ConversionModule.init reads
		// it.
		this.conversionKeyReader = components.conversionKeyReader;
	}
	
	@Override
	public void appInstalled(String conversionKey, String referrer, CompletionCallback callback) {
		ConversionPayload conversion = new ConversionPayload(conversionKey, referrer);
		
		this.conversionService.recordConversion(conversion, callback);
	}
	
	@Override
	public String getTaId() {
		assert components.taIdProvider != null;
		
		AdvertisingIdLoader taIdProvider = components.taIdProvider;
		
		String advertisingId = null;
		try {
			// On interruption no id is returned, and the interrupt flag is set again for the caller.
			taIdProvider.fetch();

			advertisingId = taIdProvider.getAdvertisingId();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
		return advertisingId;
	}
	
	@Override
	public String getTdId() {
		assert components.deviceInfo != null;
		
		return components.deviceInfo.getDeviceIdHash();
	}

	@Override
	public void saveReferrer(String referrer) {
		this.referrerStore.saveReferrer(referrer);
	}
}
