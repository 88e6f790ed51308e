package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Stand-in for the device's screen and the player's touches on it (Robolectric draws nothing): what the
 * shown dialog says and the pressing of its buttons or of the back key, what the game's web view shows
 * and the tapping of a link in its page, and whether the screen is kept on (the last wake lock).
 * E.g. {@code device.Screen.press OK}.
 */
public final class Screen {
	private static final int[] BUTTONS = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
			DialogInterface.BUTTON_NEGATIVE };

	private Screen() {
	}

	/** The shown dialog: {@code title: message [button|button]}. */
	public static String alert() {
		AlertDialog dialog = dialog();
		StringBuilder text = new StringBuilder(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage() + " [");
		for (int which : BUTTONS) {
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE)
				text.append(text.charAt(text.length() - 1) == '[' ? "" : "|").append(button.getText());
		}
		return text.append(']').toString();
	}

	/** Presses the shown dialog's button with that label. */
	public static void press(String label) {
		AlertDialog dialog = dialog();
		for (int which : BUTTONS) {
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE && button.getText().toString().equals(label)) {
				button.performClick();
				return;
			}
		}
		throw new IllegalStateException("no button " + label);
	}

	/** The back key, which cancels the shown dialog. */
	public static void back() {
		dialog().onBackPressed();
	}

	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing())
			throw new IllegalStateException("no dialog shown");
		return dialog;
	}

	/** The game's web view (id 1): {@code shown|hidden x,y wxh <last URL loaded>}, or none. */
	public static String web() {
		WebView web = UnityPlayer.currentActivity.findViewById(1);
		if (!(web instanceof WebView))
			return "none";
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) web.getLayoutParams();
		return (((View) web.getParent()).getVisibility() == View.VISIBLE ? "shown " : "hidden ") + at.x + "," + at.y
				+ " " + at.width + "x" + at.height + " " + shadowOf(web).getLastLoadedUrl();
	}

	/** The player taps a link to url in the web view's page: the page's client decides, else the web view follows it. */
	public static void link(String url) {
		WebView web = UnityPlayer.currentActivity.findViewById(1);
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url))
			web.loadUrl(url);
	}

	/** Whether the last wake lock keeps the screen on: held, released, or none. */
	public static String wakeLock() {
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		return lock == null ? "none" : lock.isHeld() ? "held" : "released";
	}
}
