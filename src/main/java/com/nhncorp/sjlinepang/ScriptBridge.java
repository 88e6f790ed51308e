/*
 * Static entry points for opening a shop page, checking whether a package is installed, and
 * driving the notice-board library. initLanNotice must run before the Click methods: it
 * initializes the library, registers noticeListener, sets app, user, language and market settings,
 * then builds three BoardInfo records in boardInfoMap and hands each to the library through
 * setBoardConfig. The Click methods later open boards by the same category strings, so those
 * strings must match the map keys.
 */
package com.nhncorp.sjlinepang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.ixrorio.hsp.line.HSPLine;
import com.ixrorio.hsp.util.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeListener;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.res.NoticeLanguage;
import jp.quatenex.common.android.notice.util.LanguageUtil;

public class ScriptBridge {
	
	static String logTag = "ScriptBridge";

	/**
	 * Keyed by board category; filled only by initLanNotice and read by setBoardConfig.
	 */
	private static Map<String, BoardInfo> boardInfoMap = new HashMap<String, BoardInfo>();
	
	public static boolean launchLineShop(String line_bundle_id) {
		
		boolean isInstalled = false;
		
		if (HSPLine.isInstalled()) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://shop/detail/" + line_bundle_id));

			AppUtil.launchApp(intent);
			
			isInstalled = true;
		}
		

		return isInstalled;
		
	}
	
	/**
	 * Scans every installed application for an exact package-name match and returns on the first
	 * hit; the backward loop order does not change the result.
	 */
	public static boolean isInstalledBundleId(String bundleId, Activity activity) {
		List<ApplicationInfo> packages;
		PackageManager pm;
		pm = activity.getPackageManager();
		packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
					
		for (int i = (packages.size()-1); i >= 0 ; i--) {
		    ApplicationInfo packageInfo = packages.get(i);
		    if (packageInfo.packageName.equals(bundleId)) {
		    	return true;
		    }
		}
		
		return false;

	}
	
	/**
	 * The category must already be in boardInfoMap, which is why initLanNotice puts all three
	 * entries before calling this; the same 60 cache interval is set again on each call.
	 */
	private static void setBoardConfig(String category) {
		BoardInfo boardInfo = boardInfoMap.get(category);
		boardInfo.listSize    = 20;
		boardInfo.newMarkTerm = 3;
		boardInfo.includeBody = false;
		boardInfo.pcView      = false;
		LineNoticeConfig.setBoardNewCountCacheInterval(60);
		LineNoticeConfig.setBoardInfo(boardInfo);
	}
	
	public static void initLanNotice(Activity activity, String sno, String zone, String lang) {
		
		Log.d(logTag, "initLanNotice --------------->>>>>> 1");
		
		// The listener and every setting are applied after init, so init comes first.
		LineNotice.init(activity);

		LineNotice.setNoticeListener(noticeListener);
		
		LineNoticeConfig.setAppId("LGPANG");
		LineNoticeConfig.setPhase(LineNoticePhase.REAL);
		LineNoticeConfig.setDomain(LineNoticeDomain.LINE3RD);
	
		LineNoticeConfig.setUserId(sno);
		LineNoticeConfig.setResPath("assets/line_notice_resources/");

		// Only the exact string JPN selects Japanese; any other value, including jpn, falls back
		// to English with US as the country.
		if (lang.equals("JPN")) {
			LineNoticeConfig.setLanguage(LanguageUtil.getLanguageCode(Locale.JAPANESE));
			LineNoticeConfig.setCountry(LanguageUtil.getCountryCode(Locale.JAPAN));
			LineNoticeConfig.setDefaultLanguage( LanguageUtil.getLanguageCode(Locale.JAPANESE));
		} else {
			LineNoticeConfig.setLanguage(LanguageUtil.getLanguageCode(Locale.ENGLISH));
			LineNoticeConfig.setCountry(LanguageUtil.getCountryCode(Locale.US));
			LineNoticeConfig.setDefaultLanguage( LanguageUtil.getLanguageCode(Locale.ENGLISH));
		}

		LineNoticeConfig.setMarketCode("googleplay");
		LineNoticeConfig.setIsNewly(false);
		LineNoticeConfig.setDebug(true);
		LineNoticeConfig.setExtras(new HashMap<String, String>());

		LineNoticeConfig.setNotificationOrientation(1);

		// Header titles come from NoticeLanguage, so they are looked up after the language
		// settings above.
		BoardInfo noticeInfo = new BoardInfo();
		noticeInfo.category = "notice";
		noticeInfo.headerTitle = NoticeLanguage.getString("board_title_notice");

		BoardInfo termsInfo = new BoardInfo();
		termsInfo.category = "terms";
		termsInfo.headerTitle = NoticeLanguage.getString("board_title_terms_service");
		
		BoardInfo helpInfo = new BoardInfo();
		helpInfo.category = "help";
		helpInfo.headerTitle = NoticeLanguage.getString("board_title_help");
		

		boardInfoMap.put("notice", noticeInfo);
		boardInfoMap.put("terms", termsInfo);
		boardInfoMap.put("help", helpInfo);

		// Each call overwrites the same list size, new-mark term and view flags on its board
		// before passing it to the library.
		setBoardConfig("notice");
		setBoardConfig("terms");
		setBoardConfig("help");

	}

	
	/**
	 * Both callbacks only log; app links and banner bodies are not acted on.
	 */
	public static LineNoticeListener noticeListener = new LineNoticeListener() {

		@Override
		public void onReceiveAppLink(String linkInfo) {
			Log.d(logTag, "onReceiveAppLink --------------->>>>>> 1 :" + linkInfo);

			Log.d(logTag, "onReceiveAppLink --------------->>>>>> 2");
		}

		@Override
		public void onShowBanner(NotificationData data) {
			Log.d(logTag, "onShowBanner --------------->>>>>> 3 :" + data.getBody());

			Log.d(logTag, "onShowBanner --------------->>>>>> 4");
		}
	};

	
	/**
	 * Uses the help category registered in initLanNotice.
	 */
	public static void ClickHelp() {

		LineNotice.showBoard("help");
	
	}
	
	public static void ClickNoticeList() {

		LineNotice.showBoard("notice");
		
	}
	
	/**
	 * Opens one document inside the terms board by content id rather than the whole board list.
	 */
	public static void ClickSpecificGoodsLawGuide() {
		LineNotice.showBoardContent("terms", "LGAPP_ebiz_rules");
	}
	
	public static void ClickFundingLawGuide() {
		LineNotice.showBoardContent("terms", "LGPANG_sikin");
	}	
}
