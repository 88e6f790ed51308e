package com.ixrorio.hsp.oauth;

/** Stand-in for the game platform SDK (outside code): an OAuth 2.0 grant of an identity provider. */
public class HSPOAuth20 {
	private final String accessToken;

	HSPOAuth20(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean hasAccessToken() {
		return accessToken != null && accessToken.length() > 0;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
