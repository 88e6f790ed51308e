package popup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.InputStream;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device's part in the game-ad popup, which Robolectric does not play: the WebView
 * loading the ad's page (its image is fetched, then the page's client hears that the page started,
 * failed if the image did not come, and finished), the user's taps on the ad and on the close button
 * and the back key; also the launcher opening an activity of the app, and Play services being installed
 * with its advertising id service, answering the id of AdvertisingIdClient. Each is a public static call, so a script line of the Unity host runner can
 * make it; the popup is the latest window that shows a BannerView.
 */
public final class Device {

    private static final String TAG = "advertise.game.view.BannerView";

    /** The launcher opens an activity of the app. */
    public static void open(Context context, String activity) {
        context.startActivity(new Intent().setClassName(context, activity));
    }

    public static void installPlayServices() {
        final Application app = RuntimeEnvironment.getApplication();
        device.Device.install("com.google.android.gms");
        Intent service = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(app);
                        reply.writeNoException();
                        if (code == 1) {
                            reply.writeString(info.getId());
                        } else {
                            reply.writeInt(info.isLimitAdTrackingEnabled() ? 1 : 0);
                        }
                        return true;
                    }
                });
    }

    /** The popup's WebView loads its page: the image it shows is fetched, then the client is told. */
    public static String pageFinished() throws Exception {
        WebView web = (WebView) child(banner(), WebView.class);
        String page = shadowOf(web).getLastLoadData().data;
        int start = page.indexOf("src=\"") + 5;
        String image = page.substring(start, page.indexOf('"', start));
        String loaded;
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "about:blank", null);
        try (InputStream in = new URL(image).openStream()) {
            loaded = "image " + image + ": " + in.readAllBytes().length + " bytes";
        } catch (Exception e) {
            loaded = "image " + image + ": " + e;
            // -1 is WebViewClient.ERROR_UNKNOWN. This stub reports the image's failure through
            // this page-level callback, which a real WebView calls only when the main page itself
            // cannot load.
            client.onReceivedError(web, -1, e.toString(), image);
        }
        client.onPageFinished(web, "about:blank");
        return loaded;
    }

    /** The user taps the ad. */
    public static void tapAd() {
        for (int i = 0; i < banner().getChildCount(); i++) {
            View child = banner().getChildAt(i);
            if (!(child instanceof Button) && child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
    }

    /** The user taps the close button. */
    public static void tapClose() {
        child(banner(), Button.class).performClick();
    }

    /** The user presses and releases the back key. */
    public static void back() {
        View window = banner().getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    private static ViewGroup banner() {
        View banner = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            banner = window.findViewWithTag(TAG) != null ? window.findViewWithTag(TAG) : banner;
        }
        if (banner == null) {
            throw new IllegalStateException("no popup on the screen");
        }
        return (ViewGroup) banner;
    }

    private static View child(ViewGroup parent, Class<?> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return parent.getChildAt(i);
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " in the popup");
    }
}
