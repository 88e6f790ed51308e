package com.ixrorio.hsp.line;

import android.content.pm.PackageManager;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.OAuthProviderData;

/**
 * Stand-in for the game platform SDK (outside code): its link to the LINE messenger app. Installed means
 * the app's package is on the device; authorized means the session signed in through it.
 */
public class HSPLine {
	static final String PACKAGE = "jp.quatenex.line.android";

	public static boolean isInstalled() {
		HSPCore core = HSPCore.getInstance();
		if (core == null)
			return false;
		try {
			core.getActivity().getPackageManager().getPackageInfo(PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isAccountAuthorized() {
		HSPCore core = HSPCore.getInstance();
		return core != null && core.isSignedInThrough(OAuthProviderData.LINE);
	}
}
