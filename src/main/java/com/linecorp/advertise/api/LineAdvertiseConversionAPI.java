/*
 * Static entry point with no state of its own that forwards the context and phase selection to
 * ConversionModule.
 */
package com.linecorp.advertise.api;

import android.content.Context;

import com.linecorp.advertise.conversion.client.ConversionModule;

public class LineAdvertiseConversionAPI {

	public static void initialize(Context context) {
		ConversionModule.init(context);
	}
	
	public static void setPhase(String phase) {
		ConversionModule.selectEnvironment(phase);
	}
}
