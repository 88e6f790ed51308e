package com.linecorp.advertise.conversion.client;

import android.content.Context;

import com.linecorp.advertise.api.IConversionClient;
import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.conversion.client.exception.MissingConversionKeyException;
import com.linecorp.advertise.env.Endpoints;

import java.security.NoSuchAlgorithmException;

/**
 * Process-wide singleton; init must run once per application process before anything else uses it.
 */
public class ConversionModule {
	private ConversionClientImpl conversionClient;
	
	private ClientComponents components;
	
	private static ConversionModule instance;
	
	private static String betaKeyHash = "273a8422ea6ff509e8c65f9f7f20a153de3fe1633a6006164593c85988fd045f";
	
	private static String rcKeyHash = "d300fda7cb4d822cdebdeb2c18de6a9e0d0e6df66a04f003a639c2c1bb27b11c";
	
	private ConversionModule(Context context) {
		this.components = new ClientComponents(context);
		
		this.conversionClient = new ConversionClientImpl(this.components);
	}
	
	public static ConversionModule getInstance() {
		return instance;
	}
	
	public static void init(Context context) {
		assert context != null;
		
		if (instance != null) {
			// A second init would rebuild the components and start a second pending load.
			throw new IllegalStateException("This method should be called only once during the lifecycle of Application.");
		}
		
		instance = new ConversionModule(context);
		// start components to operate
		instance.components.start();

		ConversionClientImpl conversionClient = instance.conversionClient;
		
		if (!conversionClient.referrerStore.isAppInstallCalled()) {
			String conversionKey;
			try {
				conversionKey = conversionClient.conversionKeyReader.readConversionKey();
			} catch (MissingConversionKeyException e) {
				// Without a conversion key, the install is marked done so it is not attempted
				// again.
				conversionClient.referrerStore.markAppInstalled();
				
				return;
			}
			
			// The install is sent only after a referrer arrives through the listener.
			conversionClient.referrerStore.setListener(new AppInstallSender(conversionClient, conversionKey));
		}
	}
	
	public static void selectEnvironment(String keyword) {
		if (instance == null) {
			throw new IllegalStateException("This method should be called after LineAdConversionModule.init was called.");
		}
		
		try {
			// the keyword is matched by its hash against the known test environments
			String candidate = DeliveryUtils.sha256Hex(keyword);
			
			if (DeliveryUtils.equalsNullSafe(betaKeyHash, candidate)) {
				instance.setEndpoints("https://w.conversion.example/adp-beta", "https://w.conversion.example/adp-stats-beta");
			} else if (DeliveryUtils.equalsNullSafe(rcKeyHash, candidate)) {
				instance.setEndpoints("https://w.conversion.example/adp-rc", "https://w.conversion.example/adp-stats-rc");
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes the endpoints that the shared Environment returns, so later requests use the new
	 * URLs.
	 */
	private void setEndpoints(String adTrackingUrl, String statsUrl) {
		if (instance == null) {
			throw new IllegalStateException("This method should be called after LineAdConversionModule.init was called.");
		}
		
		assert components.environment != null;
		
		Endpoints endpoints = components.environment.getEndpoints();
		
		// update endpoint URL
		endpoints.setAdUrl(adTrackingUrl);
		endpoints.setStatsUrl(statsUrl);
	}
	
	public final IConversionClient getConversionClient() {
		return this.conversionClient;
	}
}
