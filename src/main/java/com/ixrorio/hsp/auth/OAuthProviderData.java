package com.ixrorio.hsp.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * OAuth 인증으로 인증하는 ID Provider 정보를 나타낸다.
 *
 */
public final class OAuthProviderData {

	/**
	 * Filled by the constructor as the constants below are created. It must be declared before
	 * them, or the map would still be null when the constructors run.
	 */
	private final static Map<String, OAuthProviderData> sProviderMap = new HashMap<String, OAuthProviderData>();
	
	/** Twitter **/
	public final static OAuthProviderData TWITTER = new OAuthProviderData("twitter", 0);
	/** Mixi **/
	public final static OAuthProviderData MIXI = new OAuthProviderData("mixi", 1);
	/** Facebook **/
	public final static OAuthProviderData FACEBOOK = new OAuthProviderData("facebook", 2);
	/** Google **/
	public final static OAuthProviderData GOOGLE = new OAuthProviderData("google", 4);
	/** IxroRio **/
	public final static OAuthProviderData IXRORIO = new OAuthProviderData("ixrorio", 5);
	/** Naver **/
	public final static OAuthProviderData NAVER = new OAuthProviderData("naver", 6);
	/** Line **/
	public final static OAuthProviderData LINE = new OAuthProviderData("line", 7);
	
	private final String mName;
	
	private final int mCode;
	
	/**
	 * Constructor
	 *
	 * @param name Provider name. 대문자는 소문자로 변환된다.
	 * @param code Provider code. 서버에서 사용되는 코드
	 */
	private OAuthProviderData(String name, int code) {
		// Names are keyed in lower case, so lookups by name ignore case.
		mName = name.toLowerCase();
		mCode = code;
		// A later provider with the same lower-cased name would replace the earlier entry in the
		// map.
		sProviderMap.put(mName, this);
	}
	
	/**
	 * OAuth 인증방식으로 인증하는 Auth Provider 정보를 반환한다.
	 * @param name Provider name 
	 * @return {@link OAuthProviderData}of a Provider with the matching name, or null if no such Provider 
	 */
	public static OAuthProviderData getOAuthProvider(String name) {
		// A null name returns null, with no exception.
		if (name == null) return null;
		
		synchronized (sProviderMap) {
			return sProviderMap.get(name.toLowerCase());
		}
	}
	
	/**
	 * OAuth 인증방식으로 인증하는 Auth Provider 정보를 반환한다.
	 * @param code Provider code 
	 * @return {@link OAuthProviderData}of a Provider with the matching code, or null if no such Provider 
	 */
	public static OAuthProviderData getOAuthProvider(int code) {
		synchronized (sProviderMap) {
			// Linear scan of the map. If two providers shared a code, which one is returned would
			// depend on HashMap iteration order.
			for (OAuthProviderData data : sProviderMap.values()) {
				if (data.getCode() == code) return data;
			}
		}
		
		return null;
	}
	
	/**
	 * @return OAuth Provider name
	 */
	public String getName() {
		return mName;
	}
	
	/**
	 * @return OAuth Provider code
	 */
	public int getCode() {
		return mCode;
	}

}
