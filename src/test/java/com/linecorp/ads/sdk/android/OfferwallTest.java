/*
 * Robolectric tests that start the offerwall with an orientation, page URL and query, call its
 * JavaScript bridge directly, and read each answer as the last URL its web view loaded. They cover
 * install checks, local storage, the browser, closing, the video player's round trip through
 * startActivityForResult, link routing in the web view client, and an offerwall started without
 * extras.
 */
package com.linecorp.ads.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowVideoView;

import offerwall.Server;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
	private Offerwall offerwall;

	@Before
	public void start() throws Exception {
		// PlayerView's play-button image comes from this machine
		System.setProperty("linecorp.ads.server", Server.url(""));
		// The first test asserts that orientation extra 4 gives landscape.
		offerwall = Robolectric.buildActivity(Offerwall.class, new Intent().putExtra("orientation", 4)
				.putExtra("url", "http://127.0.0.1:9/offerwall").putExtra("query", "uid=u1")).setup().get();
	}

	@After
	public void clear() {
		// Cleared so the server property does not reach other test classes in the same JVM.
		System.clearProperty("linecorp.ads.server");
	}

	private WebView page(Activity activity) {
		// The test takes the web view to be the first child of the content frame.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private String callback() {
		// The bridge answers by loading a javascript: URL that calls the named function, so the
		// last loaded URL is the reply; it is null if nothing was loaded.
		return shadowOf(page(offerwall)).getLastLoadedUrl();
	}

	@Test
	public void thePageCallsTheBridge() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, offerwall.getRequestedOrientation());
		// The object registered under LAS is the offerwall activity itself.
		Offerwall las = (Offerwall) shadowOf(page(offerwall)).getJavascriptInterface("LAS");

		las.getInstallStatus("[\"jp.quatenex.SJLINEPANG\",\"jp.quatenex.line.android\"]", "ok", "err");
		// The reply is a JSON object of string booleans, escaped inside the string argument passed
		// to ok; it marks the first package installed and the second not.
		assertTrue(callback(), callback().startsWith("javascript:ok(\"{")
				&& callback().contains("\\\"jp.quatenex.SJLINEPANG\\\":\\\"true\\\"")
				&& callback().contains("\\\"jp.quatenex.line.android\\\":\\\"false\\\""));

		las.setLocalStorage("point", "10");
		las.getLocalStorage("point", "stored");
		// The stored value comes back through the named callback as a quoted string.
		assertEquals("javascript:stored(\"10\");", callback());

		las.openBrowser("http://127.0.0.1:9/detail");
		// openBrowser starts a VIEW intent rather than loading the link in the page.
		Intent browser = shadowOf(offerwall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:9/detail", browser.getDataString());

		las.closeOfferwall("");
		// closeOfferwall finishes the activity; its argument is empty here.
		assertTrue(offerwall.isFinishing());
	}

	/** Opens the player from the page, plays its part until it finishes, hands its result back to the page. */
	private void play(boolean toTheEnd) {
		((Offerwall) shadowOf(page(offerwall)).getJavascriptInterface("LAS"))
				.openPlayerView("http://127.0.0.1:9/movie.mp4", "played", "closed");
		// The player is started for a result, and its request code is kept to route the result
		// back.
		IntentForResult started = shadowOf(offerwall).getNextStartedActivityForResult();
		PlayerView player = Robolectric.buildActivity(PlayerView.class, started.intent).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView shadow = shadowOf((VideoView) layout.getChildAt(0));
		assertEquals("http://127.0.0.1:9/movie.mp4", shadow.getVideoURIString());
		// Calling the prepared listener by hand is what starts playback in the shadow video view.
		shadow.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		if (toTheEnd) {
			shadow.getOnCompletionListener().onCompletion(null);
		} else {
			long now = SystemClock.uptimeMillis();
			// A touch-up pauses playback, then the layout's last child, a text view, is clicked to
			// leave the player.
			player.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
			assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
			((TextView) layout.getChildAt(layout.getChildCount() - 1)).performClick();
		}
		assertTrue(player.isFinishing());
		// The two activities are built separately, so the player's result code and intent are
		// handed to onActivityResult by hand.
		shadowOf(offerwall).callOnActivityResult(started.requestCode, shadowOf(player).getResultCode(),
				shadowOf(player).getResultIntent());
	}

	@Test
	public void thePlayerViewResultComesBackToThePage() {
		play(true);
		// Watching to the end answers the first callback with true; leaving early answers the
		// second with false.
		assertEquals("javascript:played(\"true\");", callback());
		play(false);
		assertEquals("javascript:closed(\"false\");", callback());
	}

	@Test
	public void aPlayerViewLeftByTheBackKeyAnswersNothing() {
		((Offerwall) shadowOf(page(offerwall)).getJavascriptInterface("LAS"))
				.openPlayerView("http://127.0.0.1:9/movie.mp4", "played", "closed");
		IntentForResult started = shadowOf(offerwall).getNextStartedActivityForResult();
		PlayerView player = Robolectric.buildActivity(PlayerView.class, started.intent).setup().get();
		// Back leaves the player; the offerwall gets its result but loads no callback and stays
		// open.
		player.onBackPressed();
		shadowOf(offerwall).callOnActivityResult(started.requestCode, shadowOf(player).getResultCode(),
				shadowOf(player).getResultIntent());
		assertFalse(offerwall.isFinishing());
		assertEquals(null, callback());
	}

	@Test
	public void linksToOtherSitesOpenInTheBrowser() {
		WebView page = page(offerwall);
		// A link on the page's own host stays in the web view (false); another host is overridden
		// and opened with a VIEW intent.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:9/next"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/page"));
		assertEquals("http://other.example/page", shadowOf(offerwall).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutUrlAndQueryNoPageIsShown() {
		// Built without extras, the offerwall adds nothing to its content frame.
		Offerwall bare = Robolectric.buildActivity(Offerwall.class).setup().get();
		assertEquals(0, ((ViewGroup) bare.findViewById(android.R.id.content)).getChildCount());
	}
}
