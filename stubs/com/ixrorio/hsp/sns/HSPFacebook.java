package com.ixrorio.hsp.sns;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.oauth.HSPOAuth20;

/** Stand-in for the game platform SDK (outside code): its Facebook sign-in. Only the declarations so far: nothing answers yet. */
public class HSPFacebook {
	public interface HSPFacebookLoginCB {
		void onLogin(HSPResult result);
	}

	public static void login(boolean manual, HSPFacebookLoginCB cb) {
	}

	public static HSPOAuth20 getOAuthInfo() {
		return null;
	}
}
