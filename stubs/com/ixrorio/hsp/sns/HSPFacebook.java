package com.ixrorio.hsp.sns;

import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.oauth.HSPOAuth20;

/** Stand-in for the game platform SDK (outside code): its Facebook sign-in. There is no Facebook here: each login fails. */
public class HSPFacebook {
	public interface HSPFacebookLoginCB {
		void onLogin(HSPResult result);
	}

	public static void login(boolean manual, HSPFacebookLoginCB cb) {
		// 61441: internal error, as the Facebook SDK is absent
		new Handler(Looper.getMainLooper()).post(() -> cb.onLogin(new HSPResult(61441, 0, "no Facebook here")));
	}

	public static HSPOAuth20 getOAuthInfo() {
		return null;
	}
}
