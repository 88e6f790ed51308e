package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;

/**
 * Stand-in for the game platform SDK (outside code): starting another app from the activity kept by
 * {@link HSPCore#createInstance}; an intent that no app answers is only logged.
 */
public class AppUtil {
	public static void launchApp(Intent intent) {
		Context context = HSPCore.getInstance().getActivity();
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("AppUtil", "no app for " + intent, e);
		}
	}
}
