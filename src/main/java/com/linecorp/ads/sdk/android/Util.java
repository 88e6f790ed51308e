/*
 * Static helpers for the offerwall screens: a log call that runs only when its debug flag is set,
 * null-or-empty string tests, and single-string reads and writes of a private shared-preferences
 * file.
 */
package com.linecorp.ads.sdk.android;

import android.content.Context;
import android.util.Log;

/** Helpers of the offerwall screens: debug log, string checks and one-value preferences. */
class Util {
	private static final String TAG = "LAS";

	static void debug(boolean debug, String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	static boolean isSet(String s) {
		return !isEmpty(s);
	}

	/**
	 * Gives null when the key was never stored, which isSet treats as unset.
	 */
	static String getOnePref(Context context, String prefs, String key) {
		return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, null);
	}

	static void setOnePref(Context context, String prefs, String key, String value) {
		// commit writes to storage before returning; its success flag is ignored.
		context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
