package com.ixrorio.hsp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.auth.OAuthProviderData;
import com.ixrorio.hsp.line.HSPLine;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game platform SDK (outside code): the core and its session, in memory. It never
 * connects anywhere; launching reads the settings file (see {@link HSPServiceProperties}). A manual login
 * signs in the member of the settings file, through the messenger app when that is installed; a silent
 * login works again once a member has logged in. Each login gets a new ticket. Callbacks run on the main
 * thread.
 */
public class HSPCore {
	/** Result code of a silent login with no member signed in on this device. */
	static final int NOT_EXIST_AUTH_DATA = -2130665472;
	/** Result code of a login that the launching state refuses. */
	static final int NOT_LOGINABLE = 8202;

	public interface HSPLoginCB {
		void onLogin(HSPResult result, boolean playable);
	}

	public interface HSPLogoutCB {
		void onLogout(HSPResult result);
	}

	public interface HSPSuspendCB {
		void onSuspend(HSPResult result);
	}

	public interface HSPWithdrawAccountCB {
		void onAccountWithdraw(HSPResult result);
	}

	public interface HSPRequestMappingToAccountCB {
		void onIdpIDMap(HSPResult result);
	}

	public interface HSPAfterLogoutListener {
		void onAfterLogout();
	}

	public interface HSPAfterResetAccountListener {
		void onAfterResetAccount();
	}

	public interface HSPAfterWithdrawAccountListener {
		void onAfterWithdrawAccount();
	}

	/** Called at each login with the profile that the session shows; the handler may change it. */
	public interface HSPSetLoginProfileCB {
		void onLoginProfileSet(LoginProfile profile);
	}

	public enum HSPLoginType {
		HSP_LOGIN_TYPE_GUEST,
		HSP_LOGIN_TYPE_IDP
	}

	public static class LoginProfile {
		private String nickname;
		private String profileImageUrl;

		LoginProfile(String nickname, String profileImageUrl) {
			this.nickname = nickname;
			this.profileImageUrl = profileImageUrl;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getProfileImageUrl() {
			return profileImageUrl;
		}

		public void setProfileImageUrl(String profileImageUrl) {
			this.profileImageUrl = profileImageUrl;
		}
	}

	private static HSPCore instance;
	private static final SecureRandom random = new SecureRandom();

	private final Activity activity;
	private final int gameNo;
	private final HSPServiceProperties serviceProperties = new HSPServiceProperties();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<HSPAfterLogoutListener> afterLogoutListeners = new ArrayList<HSPAfterLogoutListener>();
	private final List<HSPAfterResetAccountListener> afterResetAccountListeners = new ArrayList<HSPAfterResetAccountListener>();
	private final List<HSPAfterWithdrawAccountListener> afterWithdrawAccountListeners = new ArrayList<HSPAfterWithdrawAccountListener>();
	private HSPSetLoginProfileCB loginProfileHandler;

	private HSPState state = HSPState.HSP_STATE_INIT;
	private long memberNo;
	private String ticket;
	/** The identity provider the member signed in through (the messenger), or null. */
	private String idp;
	private String accessToken;
	LoginProfile profile;

	private HSPCore(Activity activity, int gameNo) {
		this.activity = activity;
		this.gameNo = gameNo;
	}

	public static HSPCore getInstance() {
		return instance;
	}

	public static synchronized boolean createInstance(Activity activity, int gameNo, String serviceId, String clientVer) {
		instance = new HSPCore(activity, gameNo);
		return true;
	}

	/** The activity given to createInstance (for the stand-in's other packages). */
	public Activity getActivity() {
		return activity;
	}

	public HSPState getState() {
		return state;
	}

	public HSPServiceProperties getServiceProperties() {
		return serviceProperties;
	}

	public void setLoginProfileHandler(HSPSetLoginProfileCB handler) {
		loginProfileHandler = handler;
	}

	public void login(Activity activity, boolean manual, final HSPLoginCB cb) {
		serviceProperties.launch();
		final HSPResult result;
		if (!serviceProperties.isLoginable()) {
			result = new HSPResult(NOT_LOGINABLE, 0, "launching state " + serviceProperties.getValue("state"));
		} else if (manual || memberNo != 0) {
			signIn(manual);
			result = new HSPResult(0, 0, null);
		} else {
			result = new HSPResult(NOT_EXIST_AUTH_DATA, 0, "no member has logged in on this device");
		}
		main.post(new Runnable() {
			public void run() {
				cb.onLogin(result, result.isSuccess());
			}
		});
	}

	private void signIn(boolean manual) {
		if (manual)
			idp = HSPLine.isInstalled() ? OAuthProviderData.LINE.getName() : null;
		memberNo = Long.parseLong((String) serviceProperties.getValue("memberNo"));
		ticket = newToken();
		accessToken = idp != null ? newToken() : null;
		state = HSPState.HSP_STATE_ONLINE;
		profile = new LoginProfile((String) serviceProperties.getValue("nickname"),
				(String) serviceProperties.getValue("profileImageUrl"));
		if (loginProfileHandler != null)
			loginProfileHandler.onLoginProfileSet(profile);
	}

	private static String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes)
			token.append(String.format("%02x", b));
		return token.toString();
	}

	/** Whether the member is signed in through that identity provider (for the stand-in's other packages). */
	public boolean isSignedInThrough(OAuthProviderData provider) {
		return state != HSPState.HSP_STATE_INIT && provider.getName().equals(idp);
	}

	public void logout(final HSPLogoutCB cb) {
		signOut();
		main.post(new Runnable() {
			public void run() {
				if (cb != null)
					cb.onLogout(new HSPResult(0, 0, null));
				for (HSPAfterLogoutListener listener : new ArrayList<HSPAfterLogoutListener>(afterLogoutListeners))
					listener.onAfterLogout();
			}
		});
	}

	private void signOut() {
		state = HSPState.HSP_STATE_INIT;
		memberNo = 0;
		ticket = null;
		idp = null;
		accessToken = null;
		profile = null;
	}

	/** The session stays known (a silent login resumes it) but is offline. */
	public void suspend(final HSPSuspendCB cb) {
		if (state == HSPState.HSP_STATE_ONLINE)
			state = HSPState.HSP_STATE_OFFLINE;
		if (cb != null)
			main.post(new Runnable() {
				public void run() {
					cb.onSuspend(new HSPResult(0, 0, null));
				}
			});
	}

	public void withdrawAccount(final HSPWithdrawAccountCB cb) {
		final boolean member = state != HSPState.HSP_STATE_INIT;
		signOut();
		main.post(new Runnable() {
			public void run() {
				cb.onAccountWithdraw(member ? new HSPResult(0, 0, null)
						: new HSPResult(NOT_EXIST_AUTH_DATA, 0, "no member has logged in on this device"));
				if (member)
					for (HSPAfterWithdrawAccountListener listener : new ArrayList<HSPAfterWithdrawAccountListener>(
							afterWithdrawAccountListeners))
						listener.onAfterWithdrawAccount();
			}
		});
	}

	public void requestMappingToAccount(HSPRequestMappingToAccountCB cb) {
	}

	public String getTicket() {
		return ticket;
	}

	public String getOAuthAccessToken() {
		return accessToken;
	}

	public HSPLoginType loginType() {
		return idp == null ? HSPLoginType.HSP_LOGIN_TYPE_GUEST : HSPLoginType.HSP_LOGIN_TYPE_IDP;
	}

	public long getMemberNo() {
		return memberNo;
	}

	public int getMemberAge() {
		return 0;
	}

	public int getGameNo() {
		return gameNo;
	}

	public void addAfterLogoutListener(HSPAfterLogoutListener listener) {
		afterLogoutListeners.add(listener);
	}

	public void addAfterResetAccountListener(HSPAfterResetAccountListener listener) {
		afterResetAccountListeners.add(listener);
	}

	public void addAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener listener) {
		afterWithdrawAccountListeners.add(listener);
	}
}
