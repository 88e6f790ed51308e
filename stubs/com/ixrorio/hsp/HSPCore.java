package com.ixrorio.hsp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.auth.OAuthProviderData;
import com.ixrorio.hsp.line.HSPLine;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the game platform SDK (outside code): the core and its session, in memory. It never
 * connects anywhere; launching reads the settings file (see {@link HSPServiceProperties}). A manual login
 * signs in the member of the settings file, through the messenger app when that is installed; a silent
 * login works again once a member has logged in. Each login gets a new ticket. The core also keeps what
 * the platform's servers would keep for this game while it lives: the members (the signed-in one and the
 * others of the settings file), follows and blocks, scores and achievements. Callbacks run on the main
 * thread.
 */
public class HSPCore {
	/** Result code of a silent login with no member signed in on this device. */
	static final int NOT_EXIST_AUTH_DATA = -2130665472;
	/** Result code of a login that the launching state refuses. */
	static final int NOT_LOGINABLE = 8202;
	/** Result code of a request naming an unknown member. */
	static final int INVALID_ARGUMENT = -2130657280;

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
	private final List<HSPAfterWithdrawAccountListener> afterWithdrawAccountListeners = new ArrayList<HSPAfterWithdrawAccountListener>();
	private HSPSetLoginProfileCB loginProfileHandler;

	private HSPState state = HSPState.HSP_STATE_INIT;
	private long memberNo;
	private String ticket;
	/** The identity provider the member signed in through (the messenger), or null. */
	private String idp;
	private String accessToken;
	private int age;
	/** The profile of the last login on this device. */
	private LoginProfile loginProfile;

	/** The platform's members by member number; the signed-in one is an HSPMyProfile. */
	final Map<Long, HSPProfile> members = new HashMap<Long, HSPProfile>();
	final Set<Long> following = new LinkedHashSet<Long>();
	final Set<Long> blocking = new LinkedHashSet<Long>();
	/** Each member's last reported score, by ranking factor. */
	final Map<Integer, Map<Long, HSPScore>> scores = new HashMap<Integer, Map<Long, HSPScore>>();
	final Set<String> achievements = new HashSet<String>();
	final List<HSPMyProfile.HSPChangeMyProfileListener> profileListeners = new ArrayList<HSPMyProfile.HSPChangeMyProfileListener>();
	final List<HSPSocial.HSPAddFollowingListener> followingListeners = new ArrayList<HSPSocial.HSPAddFollowingListener>();
	final List<HSPSocial.HSPAddBlockingListener> blockingListeners = new ArrayList<HSPSocial.HSPAddBlockingListener>();

	private HSPCore(Activity activity, int gameNo) {
		this.activity = activity;
		this.gameNo = gameNo;
		// the other members: member.<member number>.id (at the identity provider), .nickname, .todayWords,
		// .profileImageUrl
		Map<String, Object> settings = serviceProperties.getServicePropertiesMap();
		for (String key : settings.keySet())
			if (key.matches("member\\.\\d+\\.id")) {
				String prefix = key.substring(0, key.length() - 2);
				HSPProfile member = new HSPProfile(Long.parseLong(prefix.substring(7, prefix.length() - 1)),
						(String) settings.get(key), (String) settings.get(prefix + "nickname"),
						(String) settings.get(prefix + "profileImageUrl"));
				if (settings.get(prefix + "todayWords") != null)
					member.todayWords = (String) settings.get(prefix + "todayWords");
				members.put(member.memberNo, member);
			}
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
		age = Integer.parseInt((String) serviceProperties.getServicePropertiesMap().getOrDefault("age", "0"));
		ticket = newToken();
		accessToken = idp != null ? newToken() : null;
		state = HSPState.HSP_STATE_ONLINE;
		LoginProfile profile = new LoginProfile((String) serviceProperties.getValue("nickname"),
				(String) serviceProperties.getValue("profileImageUrl"));
		if (loginProfileHandler != null)
			loginProfileHandler.onLoginProfileSet(profile);
		// A new member takes the login profile; later, what differs from the previous login profile
		// replaces the member's own and is told to the listeners.
		boolean fresh = !(members.get(memberNo) instanceof HSPMyProfile);
		if (fresh)
			members.put(memberNo, new HSPMyProfile(memberNo, (String) serviceProperties.getValue("id")));
		HSPMyProfile me = myProfile();
		String nickname = profile.getNickname(), image = profile.getProfileImageUrl();
		if (fresh || !Objects.equals(nickname, loginProfile.getNickname())) {
			me.nickname = nickname;
			if (!fresh)
				changed(listener -> listener.onMyProfileNicknameChange(nickname));
		}
		if (fresh || !Objects.equals(image, loginProfile.getProfileImageUrl())) {
			me.profileImageUrl = image;
			if (!fresh)
				changed(listener -> listener.onMyProfileImageChange(null));
		}
		loginProfile = profile;
	}

	HSPMyProfile myProfile() {
		return (HSPMyProfile) members.get(memberNo);
	}

	/** Success while a member is signed in and online, else the failure that a request gets. */
	HSPResult session() {
		return state == HSPState.HSP_STATE_ONLINE ? new HSPResult(0, 0, null)
				: new HSPResult(NOT_EXIST_AUTH_DATA, 0, "no member is logged in");
	}

	/** Runs an answer on the main thread, after the call that asked for it. */
	void answer(Runnable answer) {
		main.post(answer);
	}

	/** Tells the my-profile listeners of a change. */
	void changed(Consumer<HSPMyProfile.HSPChangeMyProfileListener> change) {
		answer(() -> {
			for (HSPMyProfile.HSPChangeMyProfileListener listener : new ArrayList<HSPMyProfile.HSPChangeMyProfileListener>(
					profileListeners))
				change.accept(listener);
		});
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

	public void logout(HSPLogoutCB cb) {
		signOut();
		main.post(new Runnable() {
			public void run() {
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
		age = 0;
	}

	/** The session stays known (a silent login resumes it) but is offline. */
	public void suspend(HSPSuspendCB cb) {
		if (state == HSPState.HSP_STATE_ONLINE)
			state = HSPState.HSP_STATE_OFFLINE;
	}

	public void withdrawAccount(final HSPWithdrawAccountCB cb) {
		final boolean member = state != HSPState.HSP_STATE_INIT;
		if (member) {
			// the account and all that it had are gone
			members.remove(memberNo);
			for (Map<Long, HSPScore> ranking : scores.values())
				ranking.remove(memberNo);
			following.clear();
			blocking.clear();
			achievements.clear();
		}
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

	/**
	 * Maps the signed-in guest to an account of an identity provider: here the messenger, when its app is
	 * installed (else a failure); a member signed in through it already is mapped.
	 */
	public void requestMappingToAccount(HSPRequestMappingToAccountCB cb) {
		HSPResult session = session();
		if (session.isSuccess() && idp == null && HSPLine.isInstalled()) {
			idp = OAuthProviderData.LINE.getName();
			accessToken = newToken();
		}
		HSPResult result = !session.isSuccess() || idp != null ? session
				: new HSPResult(NOT_LOGINABLE, 0, "no identity provider: the messenger app is not installed");
		answer(() -> cb.onIdpIDMap(result));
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
		return age;
	}

	public int getGameNo() {
		return gameNo;
	}

	public void addAfterLogoutListener(HSPAfterLogoutListener listener) {
		afterLogoutListeners.add(listener);
	}

	/** No account is ever reset here, so the listener is never told. */
	public void addAfterResetAccountListener(HSPAfterResetAccountListener listener) {
	}

	public void addAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener listener) {
		afterWithdrawAccountListeners.add(listener);
	}
}
