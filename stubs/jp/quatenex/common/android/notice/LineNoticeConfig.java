/*
 * Static fields hold one configuration per process, which LineNotice and NoticeLanguage read;
 * boards are keyed by category, so a later board with the same category replaces the earlier one.
 */
package jp.quatenex.common.android.notice;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;

/**
 * Stand-in for the notice SDK (outside code): keeps the configuration that its boards show and the boards
 * the game gives it; the other settings are taken and left aside.
 */
public final class LineNoticeConfig {
	static String appId, userId, resPath, language, country;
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
	}

	public static void setMarketCode(String marketCode) {
	}

	public static void setPhase(LineNoticePhase phase) {
	}

	public static void setDomain(LineNoticeDomain domain) {
	}

	public static void setIsNewly(boolean newly) {
	}

	public static void setDebug(boolean debug) {
	}

	public static void setExtras(Map<String, String> extras) {
	}

	public static void setNotificationOrientation(int orientation) {
	}

	public static void setBoardNewCountCacheInterval(int seconds) {
	}

	public static void setBoardInfo(BoardInfo info) {
		boards.put(info.category, info);
	}
}
