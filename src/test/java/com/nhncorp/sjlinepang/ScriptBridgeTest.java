/*
 * Checks the static ScriptBridge calls against an activity built with Robolectric. The shop launch
 * succeeds only once Device.install has registered a package. The installed-package check is
 * tested against this app's own package. The four notice boards take their titles and locale from
 * the language code given to initLanNotice. start runs before each test, so every test gets a
 * freshly set-up activity and a nomadStartup call. The board output is read by capturing
 * System.out while the click methods run.
 */
package com.nhncorp.sjlinepang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nhncorp.caramel.CaramelActivity;
import com.torvavan.linegameadvertise.unity.LPLineGameAdvertiseUnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
	private Activity activity;

	@Before
	public void start() {
		// launchLineShop takes no activity, so the assertions on this activity's shadow pass only
		// if the bridge starts its intents from the activity built here.
		activity = Robolectric.buildActivity(LPLineGameAdvertiseUnityPlayerActivity.class).setup().get();
		CaramelActivity.nomadStartup(10001, "svc", "1.0KG", "http://127.0.0.1:9/hsp/", "ja");
	}

	/** The shop opens in the messenger app only while that app is installed. */
	@Test
	public void launchLineShopNeedsTheMessengerApp() {
		// Before any install the launch reports false, and the next line confirms it also started
		// nothing.
		assertFalse(ScriptBridge.launchLineShop("1234"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		Device.install("jp.quatenex.line.android");
		assertTrue(ScriptBridge.launchLineShop("1234"));
		// getNextStartedActivity removes the intent it returns, so each started intent can be
		// checked only once.
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("line://shop/detail/1234", shop.getDataString());
	}

	@Test
	public void isInstalledBundleIdFindsOnlyInstalledPackages() {
		assertTrue(ScriptBridge.isInstalledBundleId("jp.quatenex.SJLINEPANG", activity));
		// No Device.install call runs in this test, so the messenger package counts as not
		// installed here.
		assertFalse(ScriptBridge.isInstalledBundleId("jp.quatenex.line.android", activity));
	}

	/** "JPN" gives the boards Japanese titles, anything else English; each click shows its board. */
	@Test
	public void noticeBoardsShowInTheChosenLanguage() throws Exception {
		ScriptBridge.initLanNotice(activity, "4100000001", "zone", "JPN");
		assertEquals("LineNotice board notice \"お知らせ\" app LGPANG user 4100000001 language ja-JP list 20\n"
				+ "LineNotice board help \"ヘルプ\" app LGPANG user 4100000001 language ja-JP list 20\n"
				+ "LineNotice board terms \"利用規約\" app LGPANG user 4100000001 language ja-JP list 20 content LGAPP_ebiz_rules\n"
				+ "LineNotice board terms \"利用規約\" app LGPANG user 4100000001 language ja-JP list 20 content LGPANG_sikin\n",
				clickAll());

		// Lower-case "jpn" gets the English titles and en-US, so only the exact upper-case code
		// selects Japanese.
		ScriptBridge.initLanNotice(activity, "4100000001", "zone", "jpn");
		assertEquals("LineNotice board notice \"Notice\" app LGPANG user 4100000001 language en-US list 20\n"
				+ "LineNotice board help \"Help\" app LGPANG user 4100000001 language en-US list 20\n"
				+ "LineNotice board terms \"Terms of Service\" app LGPANG user 4100000001 language en-US list 20 content LGAPP_ebiz_rules\n"
				+ "LineNotice board terms \"Terms of Service\" app LGPANG user 4100000001 language en-US list 20 content LGPANG_sikin\n",
				clickAll());
	}

	private static String clickAll() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// Auto-flush and UTF-8 let the Japanese titles be decoded back unchanged when the buffer
		// is read with the same charset.
		System.setOut(new PrintStream(shown, true, "UTF-8"));
		try {
			ScriptBridge.ClickNoticeList();
			ScriptBridge.ClickHelp();
			ScriptBridge.ClickSpecificGoodsLawGuide();
			ScriptBridge.ClickFundingLawGuide();
		} finally {
			// Restoring in finally keeps a failing click from leaving System.out redirected for
			// the tests that follow.
			System.setOut(out);
		}
		return shown.toString("UTF-8");
	}
}
