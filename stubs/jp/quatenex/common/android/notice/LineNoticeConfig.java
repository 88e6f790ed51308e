package jp.quatenex.common.android.notice;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;

/** Stand-in for the notice SDK (outside code): keeps the configuration and the boards the game gives it. */
public final class LineNoticeConfig {
	static String appId, userId, resPath, language, country, defaultLanguage, marketCode;
	static LineNoticePhase phase;
	static LineNoticeDomain domain;
	static boolean newly, debug;
	static int boardNewCountCacheInterval, notificationOrientation;
	static Map<String, String> extras;
	static final Map<String, BoardInfo> boards = new HashMap<String, BoardInfo>();

	private LineNoticeConfig() {
	}

	public static void setAppId(String appId) {
		LineNoticeConfig.appId = appId;
	}

	public static void setUserId(String userId) {
		LineNoticeConfig.userId = userId;
	}

	public static void setResPath(String resPath) {
		LineNoticeConfig.resPath = resPath;
	}

	public static String getResPath() {
		return resPath;
	}

	public static void setLanguage(String language) {
		LineNoticeConfig.language = language;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setCountry(String country) {
		LineNoticeConfig.country = country;
	}

	public static void setDefaultLanguage(String defaultLanguage) {
		LineNoticeConfig.defaultLanguage = defaultLanguage;
	}

	public static void setMarketCode(String marketCode) {
		LineNoticeConfig.marketCode = marketCode;
	}

	public static void setPhase(LineNoticePhase phase) {
		LineNoticeConfig.phase = phase;
	}

	public static void setDomain(LineNoticeDomain domain) {
		LineNoticeConfig.domain = domain;
	}

	public static void setIsNewly(boolean newly) {
		LineNoticeConfig.newly = newly;
	}

	public static void setDebug(boolean debug) {
		LineNoticeConfig.debug = debug;
	}

	public static void setExtras(Map<String, String> extras) {
		LineNoticeConfig.extras = extras;
	}

	public static void setNotificationOrientation(int orientation) {
		notificationOrientation = orientation;
	}

	public static void setBoardNewCountCacheInterval(int seconds) {
		boardNewCountCacheInterval = seconds;
	}

	public static void setBoardInfo(BoardInfo info) {
		boards.put(info.category, info);
	}
}
