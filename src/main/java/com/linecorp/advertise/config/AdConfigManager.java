/*
 * Holds the current AdConfig and refreshes it from a configuration endpoint. The constructor
 * installs a config built from empty JSON with time zero, which AdConfig.isExpired reports as
 * expired, so the first requestConfig call goes to the network unless loadFromPrefs has first
 * restored a recent saved config. requestConfig sends a signed form request through the
 * dispatcher. ConfigResponseHandler routes the reply to onConfigResponse, which parses it, swaps
 * it in and saves the raw text with its fetch time.
 */
package com.linecorp.advertise.config;

import com.linecorp.advertise.delivery.db.pref.SettingsPrefs;
import com.linecorp.advertise.delivery.model.DeliveryType;
import com.linecorp.advertise.env.Environment;
import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.RequestDispatcher;
import com.linecorp.advertise.network.Response;
import com.linecorp.advertise.system.DeviceInfo;
import com.linecorp.advertise.util.SignatureHasher;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 *         ADFeatureManager
 *         <ul>
 *         <li>Load and parse ADFeatureSet from Shared Preferences in the local
 *         storage
 *         <li>Send ADFeatureRequest to server if expired, parse response and
 *         save to memory/storage
 *         <li>Provide accesses to information featured
 *         </ul>
 */
public class AdConfigManager {

	private SettingsPrefs prefStore;
	private RequestDispatcher networkClient;
	private DeviceInfo systemInfo;
	private DeliveryUtils clientInfo;
	private Environment environment;

	/**
	 * Never null once the constructor has run; it is replaced as a whole and never changed in
	 * place, since AdConfig's fields are final.
	 */
	private AdConfig config;

	public AdConfigManager(SettingsPrefs prefStore,
			RequestDispatcher networkClient, DeviceInfo systemInfo,
			DeliveryUtils clientInfo, Environment environment) {
		assert systemInfo != null;
		assert clientInfo != null;
		assert environment != null;

		this.prefStore = prefStore;
		this.networkClient = networkClient;
		this.systemInfo = systemInfo;
		this.clientInfo = clientInfo;
		this.environment = environment;

		// This makes config non-null before any load, so getConfig and requestConfig can use it at
		// once; expire defaults to 3600, and the current time minus 0 far exceeds 3,600,000 ms, so
		// this config reads as expired.
		applyConfig(null, AdConfig.ZERO_TIME);
	}

	// Malformed JSON leaves the current config unchanged
	private void applyConfig(String rawJsonSettings, Long time) {
		try {
			// Null or empty input becomes an empty object, so AdConfig uses its defaults and
			// clamps rather than throwing.
			JSONObject json = DeliveryUtils.isEmpty(rawJsonSettings) ? new JSONObject()
					: new JSONObject(rawJsonSettings);

			AdConfig newConfig = new AdConfig(json, time);
			// Only the reference swap holds the lock; the new AdConfig is built outside it.
			synchronized (this) {
				config = newConfig;
			}
		} catch (JSONException e) {
		}
	}

	public final AdConfig getConfig() {
		synchronized (this) {
			return config;
		}
	}

	/**
	 * Package-private, so ConfigResponseHandler in this package can reach it. Failed responses and
	 * empty bodies are dropped, and the current config stays in effect.
	 */
	final void onConfigResponse(Response response) {
		// 通信エラー
		if (response.isSuccess()) {
			// コンフィグが更新されたらメモリ上のコンフィグを更新＆prefsに保存
			String data = response.getText();
			if (DeliveryUtils.isNotEmpty(data)) {
				// Memory and storage get the same timestamp, so a later loadFromPrefs restores the
				// same expiry point.
				Long time = System.currentTimeMillis();
				applyConfig(data, time);
				// This runs even when applyConfig swallowed a JSONException, so text that did not
				// parse can still be stored; loading it later leaves the existing config in place.
				prefStore.saveSettings(data, time);
			}
		}
	}
	
	/**
	 * Restores the saved settings with their original fetch time; for example, settings saved 10
	 * minutes ago with expire 3600 give an unexpired config, so requestConfig then sends nothing.
	 */
	public final void loadFromPrefs() {
		applyConfig(prefStore.getSettingsData(), prefStore.getLastTime());
	}

	public final void requestConfig() throws NoSuchAlgorithmException {
		// When the config is not expired, no request is built. Expiry depends on the fetch time
		// and AdConfig's clamped expire seconds.
		if (config.isExpired()) {
			// Build HTTP request
			// set request header.
			// Content-Type: application/x-www-form-urlencoded
			// Accept: application/json
			// Accept-Encoding:gzip,deflate
			String baseURL = environment.getEndpoints().getAdUrl();
			String path = String.format("/api/ad/%s/configuration", "v1");
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("Content-Type", "application/x-www-form-urlencoded");
			headerMap.put("Accept", "application/json");
			headerMap.put("Accept-Encoding", "gzip,deflate");
			// set request parameter.
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("platformType", "ANDROID");
			paramsMap.put("clientSdkVersion", "1.3.1");
			paramsMap.put("clientSdkType", "NATIVE");

			
			// Optional country fields are added only when they are non-empty.
			if (DeliveryUtils.isNotEmpty(clientInfo.getUserCountry())) {
				paramsMap.put("userCountry", clientInfo.getUserCountry());
			}
			
			if (DeliveryUtils.isNotEmpty(systemInfo.getSimCountry())) {
				paramsMap.put("usimCountry", systemInfo.getSimCountry());
			}
			
			// deviceCountry is always sent. It also feeds the key hash below, together with the
			// ANDROID and 1.3.1 literals, so changing any of these values here means changing the
			// hash inputs too.
			paramsMap.put("deviceCountry", systemInfo.getLocaleCountry());

			// Check sum
			paramsMap.put("key", SignatureHasher.hashThreeParts("ANDROID",
					"1.3.1", systemInfo.getLocaleCountry()));

			Request request = new Request(baseURL, DeliveryType.SHOWCASE.getCode(), path, headerMap,
					paramsMap, null);

			// The reply comes back through ConfigResponseHandler to onConfigResponse; this method
			// reports nothing about the outcome.
			networkClient.send(request, new ConfigResponseHandler(this));
		}
	}

}
