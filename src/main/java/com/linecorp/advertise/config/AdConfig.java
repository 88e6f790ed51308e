package com.linecorp.advertise.config;

import org.json.JSONObject;

/**
 * 
 * ADFeatureSet
 * <ul>
 * <li>From server ADFeatureResponse
 * <li>From prefs ADFeatureLocalData
 * <li>Default property is local data plus default setting map
 * <li>After request is done, check feature server's response and fetch changes
 * to local settings
 * <li>original ADFeatureSet and replacing updates
 * </ul>
 */
public class AdConfig {

	public final static Long ZERO_TIME = 0L;

	private final long fetchedAt;

	// JSON root
	private final long expireSeconds;
	private final long revision;
	// JSON settings
	private final int logSendBulkCount;
	private final int logSendHighWMCount;
	private final int logSendIntervalTime;

	/**
	 * Every value is clamped to a fixed range, so out-of-range server values cannot disable expiry
	 * or log batching.
	 */
	public AdConfig(JSONObject settingsJson, Long receivedAt) {
		assert receivedAt != null;

		fetchedAt = receivedAt;

		revision = settingsJson.optLong("revision", 0);
		long time = settingsJson.optLong("time", 0);
		// Expiry is held between 10 seconds and 604800 seconds (7 days), default 3600; for example
		// an "expire" of 5 becomes 10.
		expireSeconds = Math.max(10, Math.min(604800,
				settingsJson.optLong("expire", 3600)));

		JSONObject settings;
		settings = settingsJson.optJSONObject("settings");
		// A missing "settings" object is treated as empty so the defaults below apply.
		if (settings == null) {
			settings = new JSONObject();
		}

		logSendBulkCount = Math.max(10, Math.min(1000,
				settings.optInt("logSendBulkCount", 10)));
		logSendHighWMCount = Math.max(2, Math.min(1000,
				settings.optInt("logSendHighWMCount", 10)));
		logSendIntervalTime = Math.max(10, Math.min(86400,
				settings.optInt("logSendIntervalTime", 60)));
		boolean isLoggingSending = settings.optBoolean("logSendEnabled",
				true);
	}

	public final long getRevision() {
		return revision;
	}

	public final int getLogSendBulkCount() {
		return logSendBulkCount;
	}

	public final int getLogSendHighWMCount() {
		return logSendHighWMCount;
	}

	public final int getLogSendIntervalTime() {
		return logSendIntervalTime;
	}

	public final boolean isExpired() {
		// fetchedAt is in milliseconds and expireSeconds in seconds; with fetchedAt 0 this is true
		// on any real clock.
		return (System.currentTimeMillis() - fetchedAt) > expireSeconds * 1000;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
