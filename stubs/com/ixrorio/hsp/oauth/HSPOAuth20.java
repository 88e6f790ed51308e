package com.ixrorio.hsp.oauth;

/**
 * Stand-in for the game platform SDK (outside code): an OAuth 2.0 grant of an identity provider. No
 * provider here grants one (Facebook is absent), so it holds no access token.
 */
public class HSPOAuth20 {
	public boolean hasAccessToken() {
		return false;
	}

	public String getAccessToken() {
		return null;
	}
}
