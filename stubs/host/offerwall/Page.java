package offerwall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.reflect.Method;

import org.robolectric.shadows.ShadowVideoView;

import com.linecorp.ads.sdk.android.Offerwall;
import com.linecorp.ads.sdk.android.PlayerView;

/**
 * Stand-in for the offerwall's web page, called from lines of the Unity host runner's script
 * (stubs/host/com/unity3d/player/UnityHost). The page's part is to call the screen's JavaScript interface
 * {@code LAS}: it is called here through the interface that the screen registered on its WebView, and each
 * call returns the {@code javascript:} URL (the screen's callback to the page) that the WebView was asked to
 * load since the page last looked, or null. Also plays the device's part in the video screen
 * {@link PlayerView}, which Robolectric does not play: the player's events and the user's taps.
 */
public class Page {
	private static Activity offerwall;
	private static Activity player;
	private static String seen;
	private static Screens screens;

	/** Starts the offerwall screen with its extras, as the ad SDK's user would. */
	public static void open(Activity activity, int orientation, String url, String query) {
		if (screens == null) {
			screens = new Screens();
			activity.getApplication().registerActivityLifecycleCallbacks(screens);
		}
		activity.startActivity(new Intent(activity, Offerwall.class).putExtra("orientation", orientation)
				.putExtra("url", url).putExtra("query", query));
	}

	public static String las(String method) throws Exception {
		return call(method);
	}

	public static String las(String method, String a) throws Exception {
		return call(method, a);
	}

	public static String las(String method, String a, String b) throws Exception {
		return call(method, a, b);
	}

	public static String las(String method, String a, String b, String c) throws Exception {
		return call(method, a, b, c);
	}

	/** The callback that the page got since it last looked, or null. */
	public static String callback() {
		WebView webview = find(offerwall.findViewById(android.R.id.content), WebView.class);
		String url = webview == null ? null : shadowOf(webview).getLastLoadedUrl();
		if (url == seen) {
			return null;
		}
		seen = url;
		return url;
	}

	private static String call(String method, String... args) throws Exception {
		WebView webview = find(offerwall.findViewById(android.R.id.content), WebView.class);
		if (webview == null) {
			throw new IllegalStateException("the offerwall shows no page");
		}
		Object las = shadowOf(webview).getJavascriptInterface("LAS");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = las.getClass().getMethod(method, types);
		if (!m.isAnnotationPresent(JavascriptInterface.class)) {
			throw new NoSuchMethodException("LAS." + method + " is not open to the page");
		}
		m.invoke(las, (Object[]) args);
		return callback();
	}

	/**
	 * Plays the video screen's part: {@code prepared} and {@code completion} are the video player's events,
	 * {@code tap} a touch of the screen, {@code close} a tap of its Close button. Returns the video's state.
	 */
	public static String player(String event) {
		VideoView video = find(player.findViewById(android.R.id.content), VideoView.class);
		ShadowVideoView shadow = shadowOf(video);
		if (event.equals("prepared")) {
			// A real VideoView hands its MediaPlayer to these listeners; here they get null.
			shadow.getOnPreparedListener().onPrepared(null);
		} else if (event.equals("completion")) {
			shadow.getOnCompletionListener().onCompletion(null);
		} else if (event.equals("tap")) {
			long now = SystemClock.uptimeMillis();
			// A real touch begins with ACTION_DOWN; only the ACTION_UP is sent here.
			player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		} else if (event.equals("close")) {
			TextView close = find(player.findViewById(android.R.id.content), TextView.class);
			if (close == null) {
				throw new IllegalStateException("no Close button shown");
			}
			close.performClick();
		} else {
			throw new IllegalArgumentException("prepared, completion, tap or close: " + event);
		}
		int state = shadow.getCurrentVideoState();
		return state == ShadowVideoView.START ? "playing" : state == ShadowVideoView.PAUSE ? "paused" : "stopped";
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Keeps the screens that the runner launches. */
	private static class Screens implements Application.ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity activity, Bundle state) {
			if (activity instanceof Offerwall) {
				offerwall = activity;
			} else if (activity instanceof PlayerView) {
				player = activity;
			}
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}
}
