/*
 * Tests the static caramel and nomad entry points of CaramelActivity that the game scripts call,
 * with the HSP classes and UnityPlayer running under Robolectric. Each test begins in start(),
 * which launches the activity, resets the plug-in statics and runs nomadStartup. Answers come back
 * as UnityPlayer messages, drained by sent(), or as return values of caramelString, caramelLong
 * and caramelInt, whose key arrays k() builds. Calls that need the platform take two steps: a
 * KEY_INITIAL call answered with null or an empty array queues work on the main looper, and
 * KEY_CONTINUE calls read the answer once the looper has idled, which poll() combines. settings()
 * swaps the properties file through the hsp.settings system property, which end() clears after
 * each test.
 */
package com.nhncorp.caramel;

import static com.nhncorp.caramel.CaramelActivity.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.torvavan.linegameadvertise.unity.LPLineGameAdvertiseUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** The game scripts' calls on the plug-in, through the platform SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CaramelActivityTest {
	/**
	 * The server list that follows the ticket in successful FinishLogin messages; each part is
	 * prefixed by its length in hex, as ticket() builds it, e.g. $1a= before the 26-character
	 * download URL and $f= before the 15-character host and port.
	 */
	static final String SERVERS = "$1a=http://127.0.0.1/download/$f=127.0.0.1:10080$f=127.0.0.1:10081$17=http://127.0.0.1/photo/!";
	Activity activity;

	/** The launcher activity starts, then the game's start-up (each test is a new start). */
	@Before
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent has to resolve to this activity class, since the test builds exactly
		// that activity from it.
		assertEquals(LPLineGameAdvertiseUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(LPLineGameAdvertiseUnityPlayerActivity.class, launch).setup().get();
		assertSame(activity, UnityPlayer.currentActivity);
		_changed = 0; // the plug-in's statics of a new process
		_userPublic = true;
		// 10001 reappears below as the gameNo in launched screens and printed reports.
		nomadStartup(10001, "svc", "1.0KG", "http://127.0.0.1:9/hsp/", "ja");
		// Messages sent during start-up are dropped, so each test's sent() sees only its own.
		UnityPlayer.messages.clear();
	}

	@After
	public void end() {
		// Cleared so the next test does not start with this test's settings file.
		System.clearProperty("hsp.settings");
	}

	/** The messages sent since the last call, as "method message". */
	static List<String> sent() {
		// Idles the main looper first so answers posted there are in the list before it is read;
		// each message array holds target, method and text, and only method and text are kept.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> sent = new ArrayList<String>();
		for (String[] message : UnityPlayer.messages)
			sent.add(message[1] + " " + message[2]);
		UnityPlayer.messages.clear();
		return sent;
	}

	/**
	 * Varargs helper that turns a key list into the long[] the caramel calls take.
	 */
	static long[] k(long... keys) {
		return keys;
	}

	/** A first polled call, then the next one, which returns the answer. */
	static String poll(long[] first, String value, long[] next) {
		// The first call must answer null; the looper then runs the queued work, and the continue
		// call returns its result.
		assertNull(caramelString(first, value));
		shadowOf(Looper.getMainLooper()).idle();
		return caramelString(next, null);
	}

	static String ticket() {
		String ticket = HSPCore.getInstance().getTicket();
		// Prefixes the ticket with its length in hex, e.g. a 32-character ticket is preceded by
		// $20=.
		return "$" + Integer.toHexString(ticket.length()) + "=" + ticket;
	}

	/** Settings: the shipped ones with these lines added (a later line wins). */
	void settings(String... lines) throws Exception {
		File file = File.createTempFile("hsp", ".properties");
		try (InputStream in = HSPCore.class.getResourceAsStream("hsp.properties")) {
			// REPLACE_EXISTING is needed because createTempFile has already created the file,
			// which Files.copy would otherwise refuse to overwrite.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.write(file.toPath(), asList(lines), java.nio.file.StandardOpenOption.APPEND);
		// Each call writes a fresh file from the shipped properties, so lines given to an earlier
		// call are gone after the next one.
		System.setProperty("hsp.settings", file.getPath());
	}

	void login() {
		nomadLogin();
		// A fresh login sends a single FinishLogin holding the ticket, the server list and a final
		// J.
		assertEquals(asList("FinishLogin @#" + ticket() + SERVERS + "J"), sent());
	}

	@Test
	public void aShutdownStillLetsTheGameLogIn() {
		nomadShutdown();
		login();
	}

	@Test
	public void sessionLogsInOutWithdrawsPausesAndMapsTheAccount() {
		nomadAuto(); // no member yet
		nomadLogout(true); // nothing to withdraw
		nomadPause(2);
		nomadSignin(SNS_DEFAULT);
		// The logout failure code is a negative int, sent as Integer.toHexString's unsigned hex
		// text.
		assertEquals(asList("FinishResume 2", "FinishLogin ", "FinishLogout " + Integer.toHexString(-2130665472),
				"FinishSignin "), sent());
		login();
		nomadPause(-1);
		// Of the two pauses, only the one with 1 yields a message.
		nomadPause(1);
		nomadSignin(SNS_DEFAULT); // no messenger app to map to
		assertEquals(asList("FinishResume 1", "FinishSignin "), sent());
		// Once this package is installed, sign-in answers 1, and later logins end in 3 instead of
		// J.
		shadowOf(activity.getPackageManager()).installPackage(info("jp.quatenex.line.android"));
		nomadSignin(SNS_DEFAULT);
		assertEquals(asList("FinishSignin 1"), sent());
		nomadAuto();
		assertEquals(asList("FinishLogin @#" + ticket() + SERVERS + "3"), sent());
		nomadLogout(false);
		nomadAuto();
		// After nomadLogout(false), the automatic login answers empty while the explicit
		// nomadLogin still logs in.
		assertEquals(asList("FinishLogout ", "FinishLogin "), sent());
		nomadLogin();
		assertEquals(asList("FinishLogin @#" + ticket() + SERVERS + "3"), sent());
		nomadLogout(true);
		// With a member logged in, logout with true answers 1, unlike the failure code it gave
		// before login.
		assertEquals(asList("FinishLogout 1"), sent());
	}

	@Test
	public void loginFailsAsTheLaunchingStateSays() throws Exception {
		// Each state value yields its own FinishLogin failure, with the same hex length prefixes,
		// e.g. $1d= before the 29-character maintenance URL.
		String[][] states = { { "state=02", "FinishLogin @ClientVersionMismatch#$$1a=http://127.0.0.1/download/" },
				{ "state=08", "FinishLogin @NowInMaintenance#$$1d=http://127.0.0.1/maintenance/" },
				{ "state=91", "FinishLogin @PlatformNotAvailable#$$18=LAUNCHING_BLOCKED_DEVICE" },
				{ "state=", "FinishLogin @#200a$$d=NOT_LOGINABLE" } };
		for (String[] state : states) {
			// settings() rewrites the file on each round, so every state is tried on its own.
			settings(state[0]);
			nomadLogin();
			assertEquals(asList(state[1]), sent());
		}
		settings("state=10");
		nomadStatus();
		assertEquals(asList("FinishNomad @NowInMaintenance$1d=http://127.0.0.1/maintenance/"), sent());
		// state=03 still logs in, flagged LaterVersionExists, and nomadStatus afterwards sends
		// nothing.
		settings("state=03");
		nomadLogin();
		assertEquals(asList("FinishLogin @LaterVersionExists#" + ticket() + SERVERS + "J"), sent());
		nomadStatus();
		assertEquals(asList(), sent());
	}

	@Test
	public void screensCloseWithWhatChangedMeanwhile() {
		login();
		nomadUser();
		assertEquals(asList("FinishNomad "), sent());
		caramelString(k(KEY_COMMENT, KEY_INITIAL), "Good game");
		caramelString(k(KEY_CONFIG, KEY_DEFAULT_NICK), "Guest");
		caramelString(k(KEY_CONFIG, KEY_USER_PUBLIC), "0"); // logs in again with the default nick and photo
		assertEquals(asList(), sent());
		nomadFriend(RelationsType.RELATIONS_TYPE_FRIEND.value, new long[] { 4100000002L });
		// The friend change shows in this FinishNomad and ends it in 1.
		assertEquals(asList("FinishNomad ##$$!!!!1"), sent());
		nomadDefault();
		// The default screen carries the nick and comment set above, length-prefixed as $5= for
		// Guest and $9= for Good game.
		assertEquals(asList("FinishNomad ##$5=Guest$9=Good game!1!!!1"), sent());
		Runnable[] screens = { () -> nomadOther(4100000002L), () -> nomadRankings(), () -> nomadWeb("Notice", "http://127.0.0.1/notice"),
				() -> nomadFriends(0), () -> nomadFriends(1), () -> nomadMessages(), () -> nomadAchievements(),
				() -> nomadCustomers(), () -> nomadHelp(), () -> nomadPromotions(7) };
		// Each of these screens closes with an empty FinishNomad, nothing having changed since the
		// previous one.
		for (Runnable screen : screens) {
			screen.run();
			assertEquals(asList("FinishNomad "), sent());
		}
		List<String> launched = HSPUiLauncher.getInstance().launched;
		// The last eleven launched paths: one launch before the ten screens, then each screen's
		// path in call order, with nomadFriends 0 and 1 opening two different social lists.
		assertEquals(asList("gameplus?_gnbShow=false", "profile.userprofile?memberNo=4100000002",
				"ranking.list?gameNo=10001&memberNo=4100000001", "webview?_title=Notice&weburl=http://127.0.0.1/notice&_gnbShow=false",
				"social.followinglist", "social.follow", "message.list", "achievement.list?gameNo=10001&memberNo=4100000001",
				"supports.cscenter?_gnbShow=false&_serviceDomain=LINEGAME", "supports.faq?_gnbShow=false&_serviceDomain=LINEGAME",
				"promotion"), launched.subList(launched.size() - 11, launched.size()));
	}

	@Test
	public void profileDataIsPolledOnceEach() throws Exception {
		login();
		// Single values come back as one-element arrays.
		assertArrayEquals(new long[] { 4100000001L }, caramelLong(k(KEY_USER), null));
		assertArrayEquals(new int[] { 20 }, caramelInt(k(KEY_AGE), null));
		assertEquals("", poll(k(KEY_ID, KEY_INITIAL, SNS_DEFAULT), null, k(KEY_ID, KEY_CONTINUE)));
		// After the KEY_ID answer, the photo URL is served once; the repeated read answers null.
		assertEquals("http://127.0.0.1/photo/4100000001.png", caramelString(k(KEY_PHOTO, KEY_CONTINUE), null));
		assertNull(caramelString(k(KEY_PHOTO, KEY_CONTINUE), null));
		// The value passed with the initial nick call does not replace the answer, which is still
		// the member's own nick.
		assertEquals("Player 1", poll(k(KEY_NICK, KEY_INITIAL), "Someone", k(KEY_NICK, KEY_CONTINUE)));
		assertEquals("Hello", poll(k(KEY_COMMENT, KEY_INITIAL, 4100000002L), null, k(KEY_COMMENT, KEY_CONTINUE)));
		assertNull(caramelString(k(KEY_COMMENT, KEY_CONTINUE), null));
		// Setting the member's own comment answers null; reading it back for 4100000001 then
		// returns it, and an unknown member answers empty.
		assertNull(caramelString(k(KEY_COMMENT, KEY_INITIAL), "Good game"));
		assertEquals("Good game", poll(k(KEY_COMMENT, KEY_INITIAL, 4100000001L), null, k(KEY_COMMENT, KEY_CONTINUE)));
		assertEquals("", poll(k(KEY_COMMENT, KEY_INITIAL, 4100000009L), null, k(KEY_COMMENT, KEY_CONTINUE)));
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Setting the photo from a file starts an upload; the photos request lists the own member,
		// another member, an unknown one and 0, and the answers are then read one per continue
		// call.
		assertEquals(null, poll(k(KEY_PHOTO, KEY_INITIAL), photo.getPath(), k(KEY_PHOTOS, KEY_INITIAL, SNS_DEFAULT, 4100000001L,
				4100000002L, 4100000009L, 0)));
		shadowOf(Looper.getMainLooper()).idle();
		String uploaded = caramelString(k(KEY_PHOTOS, KEY_CONTINUE), null);
		assertTrue(uploaded, uploaded.startsWith("file:") && new File(uploaded.substring(5)).length() > 0);
		assertEquals("http://127.0.0.1/photo/4100000002.png", caramelString(k(KEY_PHOTOS, KEY_CONTINUE), null));
		assertEquals("http://", caramelString(k(KEY_PHOTOS, KEY_CONTINUE), null));
		assertEquals("", caramelString(k(KEY_PHOTOS, KEY_CONTINUE), null));
		// Both the comment and the photo flags are set in _changed.
		assertEquals(CHANGED_COMMENT | CHANGED_PHOTO, _changed);

		// KEY_TICKET answers the raw ticket, without the length prefix.
		assertEquals(HSPCore.getInstance().getTicket(), caramelString(k(KEY_TICKET, 0), null));
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e");
		assertEquals("5a1e", caramelString(k(KEY_DEVICE), null));
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("jp");
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("44010");
		// The SIM country comes back upper-cased.
		assertEquals("JP", caramelString(k(KEY_COUNTRY), null));
		assertEquals("44010", caramelString(k(KEY_CARRIER), null));
		assertEquals("true", poll(k(KEY_GENUINE, KEY_INITIAL), null, k(KEY_GENUINE, KEY_CONTINUE)));
		assertNull(caramelString(k(KEY_GENUINE, KEY_CONTINUE), null));
		// The secure check answers 0 even though 1 is passed in.
		assertEquals("0", poll(k(KEY_SECURE, KEY_INITIAL), "1", k(KEY_SECURE, KEY_CONTINUE)));
	}

	@Test
	public void socialGivesMemberNumbersAssociationAndFriends() {
		login();
		// KEY_USERS maps an external id to a member number: an empty array at first, then after
		// the looper runs either the number or 0 for an id with none.
		assertArrayEquals(new long[0], caramelLong(k(KEY_USERS, KEY_INITIAL), "7000000002"));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new long[] { 4100000002L }, caramelLong(k(KEY_USERS, KEY_CONTINUE), null));
		caramelLong(k(KEY_USERS, KEY_INITIAL), "7000000099");
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new long[] { 0 }, caramelLong(k(KEY_USERS, KEY_CONTINUE), null));
		for (long other : new long[] { 4100000003L, 4100000009L }) {
			caramelInt(k(KEY_ASSOCIATE, KEY_INITIAL, 4100000001L, other), null);
			shadowOf(Looper.getMainLooper()).idle();
			// The association answers MATE_GAME for 4100000003 and MATE_NONE for the unknown
			// 4100000009.
			assertArrayEquals(new int[] { other == 4100000003L ? MATE_GAME : MATE_NONE }, caramelInt(k(KEY_ASSOCIATE, KEY_CONTINUE), null));
		}
		// friends set by the game: a member, and an id without a member number, which reports itself
		caramelString(k(KEY_FRIENDS, 0), "7000000002");
		caramelString(k(KEY_FRIENDS, 1), "7000000099");
		// Reads of entry 0 step through the friends in order: id, member number once the lookup
		// has run, and mate of the first, then the same for the second, whose own id is reported
		// as its member number; past the end come 0 and then an empty array.
		assertEquals("7000000002", caramelString(k(KEY_FRIENDS, 0, KEY_ID), null));
		assertArrayEquals(new long[0], caramelLong(k(KEY_FRIENDS, 0, KEY_USER), null));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new long[] { 4100000002L }, caramelLong(k(KEY_FRIENDS, 0, KEY_USER), null));
		assertArrayEquals(new int[] { MATE_PLAY }, caramelInt(k(KEY_FRIENDS, 0, KEY_MATE), null));
		assertEquals("7000000099", caramelString(k(KEY_FRIENDS, 0, KEY_ID), null));
		assertArrayEquals(new long[] { 7000000099L }, caramelLong(k(KEY_FRIENDS, 0, KEY_USER), null));
		assertArrayEquals(new int[] { MATE_NONE }, caramelInt(k(KEY_FRIENDS, 0, KEY_MATE), null));
		assertArrayEquals(new long[] { 0 }, caramelLong(k(KEY_FRIENDS, 0, KEY_USER), null));
		assertArrayEquals(new long[0], caramelLong(k(KEY_FRIENDS, 0, KEY_USER), null));

		nomadFriend(RelationsType.RELATIONS_TYPE_FRIEND.value, new long[] { 4100000002L });
		nomadFriend(RelationsType.RELATIONS_TYPE_BLOCKING.value, new long[] { 4100000003L });
		nomadFriend(RelationsType.RELATIONS_TYPE_FRIEND.value, new long[] { 4100000009L });
		// Blocking sends the same message as a friend change; adding the unknown 4100000009 fails
		// with a hex error code.
		assertEquals(asList("FinishNomad ##$$!!!!1", "FinishNomad ##$$!!!!1", "FinishNomad #" + Integer.toHexString(-2130657280)), sent());
		// Afterwards _changed holds exactly the friend flag.
		assertEquals(CHANGED_FRIEND, _changed);
	}

	@Test
	public void recordedScoreComesBackInTheRecordsOfMembers() {
		login();
		nomadRecord(1, 1234.5);
		long total = (3L << 32) | 1; // period TOTAL, factor 1
		// The records request takes the period key, two members and 0.
		assertNull(caramelString(k(KEY_RECORDS, KEY_INITIAL, total, 4100000002L, 4100000001L, 0), null));
		shadowOf(Looper.getMainLooper()).idle();
		// After the looper runs, each KEY_RECORDS read gives one member's score, 0 for 4100000002
		// and then the own 1234.5 as its doubleToLongBits, each followed by a KEY_CONTINUE read of
		// an empty string; past the end come an empty array and null.
		assertArrayEquals(new long[] { 0 }, caramelLong(k(KEY_RECORDS), null));
		assertEquals("", caramelString(k(KEY_RECORDS, KEY_CONTINUE), null));
		assertArrayEquals(new long[] { Double.doubleToLongBits(1234.5) }, caramelLong(k(KEY_RECORDS), null));
		assertEquals("", caramelString(k(KEY_RECORDS, KEY_CONTINUE), null));
		assertArrayEquals(new long[0], caramelLong(k(KEY_RECORDS), null));
		assertNull(caramelString(k(KEY_RECORDS, KEY_CONTINUE), null));
	}

	@Test
	public void promotionsOfTheSettingsAreCheckedShownAndRewarded() throws Exception {
		// Promotion 26 is a NORMAL one with a banner, an event URL and a GEM reward of 10;
		// promotion 31 is an ENDING one with a button image and bubble text.
		settings("promotion.26.shape=NORMAL", "promotion.26.bannerPortUrl=http://127.0.0.1/26.png",
				"promotion.26.eventUrl=http://127.0.0.1/26", "promotion.26.rewardCode=GEM", "promotion.26.rewardValue=10",
				"promotion.31.shape=ENDING", "promotion.31.type=1", "promotion.31.buttonUrl=http://127.0.0.1/31.png",
				"promotion.31.bubbleText=New!");
		nomadPromote(); // no member yet
		// Before login, the promotion call fails with a hex error code.
		assertEquals(asList("FinishPromotion #" + Integer.toHexString(-2130665472)), sent());
		login();
		// Shape ENDING with -1 answers 1, and shape 0 with index 0 answers 26.
		assertArrayEquals(new int[] { 1 }, caramelInt(k(KEY_PROMOTION, 1 /* ENDING */, -1), null));
		assertArrayEquals(new int[] { 26 }, caramelInt(k(KEY_PROMOTION, 0, 0), null));
		// Field 3 of promotion 26 is its event URL; field 0 of 31 is its button image.
		assertEquals("http://127.0.0.1/26", caramelString(k(KEY_PROMOTION, 26, 3), null));
		assertEquals("http://127.0.0.1/31.png", caramelString(k(KEY_PROMOTION, 31, 0), null));
		List<String> sent = new ArrayList<String>();
		for (Runnable call : new Runnable[] { () -> nomadPromote(), () -> nomadPromotions(26), () -> nomadReward(),
				() -> nomadPromote(), () -> nomadPromote() }) {
			call.run();
			sent.addAll(sent());
		}
		// Four messages for the five calls, in order: promotion 26 (hex 1a) with its banner, an
		// empty FinishNomad, 26 again now carrying GEM with 10 as hex a, and then promotion 31
		// (hex 1f) with its button image and bubble text.
		assertEquals(asList("FinishPromotion ##1a#2$17=http://127.0.0.1/26.png$$#", "FinishNomad ",
				"FinishPromotion ##1a#2$17=http://127.0.0.1/26.png$$3=GEM#a", "FinishPromotion ##1f#1$17=http://127.0.0.1/31.png$4=New!$#"),
				sent);
		List<String> launched = HSPUiLauncher.getInstance().launched;
		// The last launched path is promotion 26's, built from its id and event URL.
		assertEquals("promotion?promotionId=26&url=http://127.0.0.1/26", launched.get(launched.size() - 1));
	}

	@Test
	public void purchaseIsUnpaidUnlessATestPays() throws Exception {
		login();
		nomadPurchase("coin100", 0);
		// Without payment the purchase answers empty.
		assertEquals(asList("FinishPurchase "), sent());
		Field paid = PaymentService.class.getDeclaredField("paid");
		paid.setAccessible(true);
		// PaymentService's static paid flag is set by reflection so the purchase succeeds, and
		// reset in finally so later tests again see unpaid purchases.
		paid.setBoolean(null, true);
		try {
			nomadPurchase("coin100", 4100000002L); // a gift
			assertEquals(asList("FinishPurchase 1"), sent());
		} finally {
			paid.setBoolean(null, false);
		}
	}

	@Test
	public void achievementsAndReportsReachThePlatform() {
		login();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer while the calls run and restored in finally, because
		// the platform reports these calls by printing them.
		System.setOut(new PrintStream(printed, true));
		try {
			nomadAchieve("first-clear");
			nomadReport(-1);
			nomadReport(3);
		} finally {
			System.setOut(out);
		}
		// nomadReport(-1) prints the connected report, and nomadReport(3) prints inflow step 1003.
		assertEquals("HSP achievement first-clear of member 4100000001\nHSP report connected, game 10001 member 4100000001\n"
				+ "HSP report inflow step 1003, game 10001 member 4100000001\n", printed.toString());
	}

	@Test
	public void settingsTakeEffect() {
		login();
		HSPConfiguration config = HSPConfiguration.getInstance(activity);
		caramelString(k(KEY_CONFIG, KEY_DEBUG_LEVEL), "DEBUG");
		caramelString(k(KEY_CONFIG, KEY_LAUNCHING_ZONE), "REAL");
		caramelString(k(KEY_CONFIG, KEY_USE_PUSH), "false");
		// The debug level and launching zone set through KEY_CONFIG show up in HSPConfiguration.
		assertTrue(config.toString(), config.getDebugLevel().equals("DEBUG") && config.toString().contains("launchingZone=REAL"));
		caramelString(k(KEY_CONFIG, KEY_DEBUG_LEVEL), "NONE");
		caramelString(k(KEY_CONFIG, KEY_INVITE_MESSAGE), "Play with me");
		assertEquals("Play with me", _inviteMessage);
		// Invite friends are indexed; setting entry 0 to an empty string also clears entry 1.
		caramelString(k(KEY_CONFIG, KEY_INVITE_FRIENDS, 0), "7000000002");
		caramelString(k(KEY_CONFIG, KEY_INVITE_FRIENDS, 1), "7000000003");
		assertEquals("7000000003", caramelString(k(KEY_CONFIG, KEY_INVITE_FRIENDS, 1), null));
		caramelString(k(KEY_CONFIG, KEY_INVITE_FRIENDS, 0), "");
		assertNull(caramelString(k(KEY_CONFIG, KEY_INVITE_FRIENDS, 1), null));
		caramelString(k(KEY_CONFIG, KEY_DEFAULT_NICK), "Guest");
		caramelString(k(KEY_CONFIG, KEY_DEFAULT_PHOTO), "http://127.0.0.1/photo/default.png");
		caramelString(k(KEY_CONFIG, KEY_USER_PUBLIC), "0");
		// With user-public off, the nick and photo reads give the configured defaults; after
		// turning it back on, the member's own nick comes back.
		assertEquals("Guest", poll(k(KEY_NICK, KEY_INITIAL), "Guest", k(KEY_NICK, KEY_CONTINUE)));
		caramelString(k(KEY_ID, KEY_INITIAL, SNS_DEFAULT), null);
		shadowOf(Looper.getMainLooper()).idle();
		caramelString(k(KEY_ID, KEY_CONTINUE), null);
		assertEquals("http://127.0.0.1/photo/default.png", caramelString(k(KEY_PHOTO, KEY_CONTINUE), null));
		caramelString(k(KEY_CONFIG, KEY_USER_PUBLIC), "1");
		assertEquals("Player 1", poll(k(KEY_NICK, KEY_INITIAL), "Player 1", k(KEY_NICK, KEY_CONTINUE)));
		caramelString(k(KEY_CONFIG, KEY_NO_SLEEP), "true");
		// KEY_NO_SLEEP holds or releases a wake lock.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		caramelString(k(KEY_CONFIG, KEY_NO_SLEEP), "false");
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertArrayEquals(new int[] { 0 }, caramelInt(k(KEY_CONFIG, KEY_MESSAGE_BLOCK), null));

		// The answer depends on the package's signatures, so a single fixed three-byte signature
		// is set first.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {
				new Signature(new byte[] { 1, 2, 3 }) };
		assertEquals("cDeAcZjCKn0rCAc3HXY3eahP388=\n", caramelString(k(KEY_APPLICATION, KEY_CONFIG, 0), null));
		// KEY_APPLICATION with SNS_LINE answers 0 until the package is installed, then 1.
		assertArrayEquals(new int[] { 0 }, caramelInt(k(KEY_APPLICATION, SNS_LINE), null));
		shadowOf(activity.getPackageManager()).installPackage(info("jp.quatenex.line.android"));
		assertArrayEquals(new int[] { 1 }, caramelInt(k(KEY_APPLICATION, SNS_LINE), null));
	}

	@Test
	public void alertReportsEachButtonAndCancel() {
		// Each round shows the alert again and ends it one way, 0 standing for back instead of a
		// button; the answers are 1 for positive, 2 for neutral, and 0 for both negative and back.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, 0 }) {
			caramelAlert("Title", "Play again?", "No", "Yes", "Later");
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Play again?", shadowOf(dialog).getMessage());
			if (which != 0)
				dialog.getButton(which).performClick();
			else
				dialog.onBackPressed();
		}
		assertEquals(asList("FinishAlert 1", "FinishAlert 2", "FinishAlert 0", "FinishAlert 0"), sent());
	}

	@Test
	public void webViewShowsHidesLoadsAndIsDestroyed() {
		caramelWeb(10, 20, 300, 200, "help");
		shadowOf(Looper.getMainLooper()).idle();
		// The WebView has id 1, and its parent is the layout whose visibility the calls change.
		WebView web = activity.findViewById(1);
		View layout = (View) web.getParent();
		// A bare name is loaded from the app's assets.
		assertEquals("file:///android_asset/help", shadowOf(web).getLastLoadedUrl());
		assertEquals(300, web.getLayoutParams().width);
		assertEquals(View.VISIBLE, layout.getVisibility());
		// Returning false lets the WebView load the new URL itself, while the game is told through
		// a RedirectWeb message.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
		assertEquals(asList("RedirectWeb http://127.0.0.1/next"), sent());
		caramelWeb(0, 0, 0, 0, "page.php");
		shadowOf(Looper.getMainLooper()).idle();
		// A zero size hides the layout, yet the URL is still loaded, here as given rather than
		// from assets.
		assertEquals(View.GONE, layout.getVisibility());
		assertEquals("page.php", shadowOf(web).getLastLoadedUrl());
		caramelWeb(0, 0, 5, 5, "terms.html");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertEquals("file:///android_asset/terms.html", shadowOf(web).getLastLoadedUrl());
		// A width of -1 removes the WebView altogether.
		caramelWeb(0, 0, -1, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.findViewById(1));
	}

	@Test
	public void galleryPickIsSavedForTheGame() throws Exception {
		login();
		nomadGallery(); // no image picked: no answer
		assertEquals(asList(), sent());
		File image = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The galleryImage setting supplies the picked file; a copy is saved under the external
		// cache dir and its path is sent.
		settings("galleryImage=" + image.getPath());
		nomadGallery();
		String path = activity.getExternalCacheDir() + "/__temporary_photo.png";
		assertEquals(asList("FinishGallery " + path), sent());
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void launchCallsByReflectionPlainAndWithCallback() {
		login();
		// A class and method name make the call by reflection and answer the result's text.
		assertEquals(HSPCore.getInstance().toString(), nomadLaunch("com.ixrorio.hsp.HSPCore", "getInstance", new String[0], null, null));
		// With a null class name the method is still found, here answering the member number; with
		// all nulls the answer is null.
		assertEquals("4100000001", nomadLaunch(null, "getMemberNo", new String[0], null, null));
		assertNull(nomadLaunch(null, null, null, null, null));
		// With a target and method given, the call answers null and the outcome arrives later as a
		// message to them; after logout, the same call's message carries the error text.
		assertNull(nomadLaunch("com.ixrorio.hsp.HSPAchievement", "reportAchievement", new String[] { "stage-1" }, "Game", "Done"));
		nomadLogout(false);
		nomadLaunch("com.ixrorio.hsp.HSPAchievement", "reportAchievement", new String[] { "stage-1" }, "Game", "Done");
		shadowOf(Looper.getMainLooper()).idle();
		// UnityPlayer.messages is compared whole, so it also holds the FinishLogout sent in
		// between.
		assertEquals(toStrings(asList(new String[] { "Game", "Done", "" }, new String[] { "Caramel Controller", "FinishLogout", "" },
				new String[] { "Game", "Done", "no member is logged in" })), toStrings(UnityPlayer.messages));
	}

	/**
	 * Arrays have no content-based toString, so each message is turned into a list's text before
	 * comparing.
	 */
	static String toStrings(List<String[]> messages) {
		List<String> strings = new ArrayList<String>();
		for (String[] message : messages)
			strings.add(asList(message).toString());
		return strings.toString();
	}

	@Test
	public void optionalSdkPathsDoNothing() {
		login();
		String[] contents = { "img.png", null, "Title", "http://127.0.0.1/", "Name", "Caption", "Description" };
		// Feed, message and status-bar calls for these networks and nomadFriends(2) send nothing,
		// and the id and friends reads answer null; only the sign-ins answer, each with an empty
		// FinishSignin.
		caramelFeed(SNS_FACEBOOK, 0, contents);
		caramelFeed(SNS_KAKAO_TALK, 0, contents);
		caramelMessage(SNS_KAKAO_TALK, 4100000002L, contents);
		caramelStatusbar(true);
		caramelStatusbar(false);
		nomadFriends(2);
		assertNull(caramelString(k(KEY_ID, KEY_INITIAL, SNS_KAKAO_TALK), null));
		assertNull(caramelString(k(KEY_FRIENDS, KEY_INITIAL, SNS_GREE), null));
		assertEquals(asList(), sent());
		nomadSignin(SNS_FACEBOOK);
		nomadSignin(SNS_GREE);
		assertEquals(asList("FinishSignin ", "FinishSignin "), sent());
	}

	/**
	 * A PackageInfo with only a package name, enough for installPackage to make that package
	 * visible to the activity's package manager.
	 */
	static PackageInfo info(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		return info;
	}
}
