/*
 * Exercises the popup ad flow that UnityNativePlugin starts, against TestServer. show() configures
 * the server, creates the game activity and initialises the SDK once. It then asks the plug-in to
 * show an inventory and waits either for a popup started for a result or for a native callback.
 * Tests act on the banner's children (a WebView, a click target and a close button) and compare
 * the callbacks in UnityNativePlugin.calls with the events in TestServer.printed. The fields host,
 * started and id are set by show() and read afterwards, so show() has to run first in each test.
 */
package com.linecorp.linegameadvertise.interop.lineadvertise;

import static com.linecorp.advertise.TestServer.await;
import static com.linecorp.advertise.TestServer.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.linecorp.advertise.TestServer;
import com.linecorp.advertise.api.LineAdvertiseDeliveryAPI;
import com.linecorp.advertise.delivery.client.AdvertiseModule;
import com.linecorp.linegameadvertise.unity.LineGameAdvertiseUnityPlayerActivity;
import com.linecorp.linegameadvertise.view.LineGameAdvertisePopupActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import adserver.AdServer;

/** The popup job as the native plug-in (its stand-in) drives it, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class LineGameAdvertiseDelegateProxyTest {
    private static final String MARKET = "market://details?id=jp.example.a";
    /**
     * One material with a 300 by 300 image whose relative imageUrl is resolved against the server,
     * plus a landing URL and a market URL.
     */
    private static final String AD = "{\"expire\":300,\"materials\":[{\"languageMaterialKey\":\"pop\",\"imageUrl\":\"img/a.png\","
            + "\"imageWidth\":300,\"imageHeight\":300,\"weight\":1,\"landingUrl\":\"https://shop.example/a\",\"marketUrl\":\"" + MARKET + "\"}]}";
    /**
     * The common tail of the successful nativeCall lines asserted below, carrying both URLs of the
     * material.
     */
    private static final String EVENT = " landingUrl=https://shop.example/a marketUrl=" + MARKET + " checked=true errCode=0 errMsg=";

    private Activity host;
    private IntentForResult started;
    private long id;

    /** The plug-in loads an ad for the inventory; returns the popup that the game's activity started, created. */
    private LineGameAdvertisePopupActivity show(String banner, String inventory) throws Exception {
        TestServer.start("{\"expire\":3600,\"settings\":{\"logSendHighWMCount\":1}}", banner);
        host = Robolectric.buildActivity(LineGameAdvertiseUnityPlayerActivity.class).setup().get();
        // The SDK module is a process-wide singleton, so it is initialised only when no instance
        // exists yet.
        if (AdvertiseModule.getInstance() == null) {
            LineAdvertiseDeliveryAPI.initialize(host.getApplication(), "1.0", "app", "1", "live");
        }
        // Cleared before the show call so the checks see only this test's callbacks.
        UnityNativePlugin.calls.clear();
        id = UnityNativePlugin.show(false, "JP", "site", inventory, "g");
        // Waits for whichever comes first: a popup launch, captured in started by the assignment
        // inside the condition, or a native callback; the null check below tells the two outcomes
        // apart.
        await(() -> (started = shadowOf(host).getNextStartedActivityForResult()) != null || !UnityNativePlugin.calls.isEmpty());
        if (started == null) {
            return null;
        }
        // The request code of the popup launch, seen again in the result the back-key test
        // forwards to native.
        assertEquals(1114135, started.requestCode);
        // The server's port changes from run to run, so the absolute image URL is matched by
        // pattern.
        assertTrue(started.intent.getStringExtra("imageUrl").matches("http://127.0.0.1:\\d+/img/a.png"));
        assertEquals("https://shop.example/a", started.intent.getStringExtra("landingUrl"));
        assertEquals(MARKET, started.intent.getStringExtra("marketUrl"));
        // The popup is built from the very intent the host started, as the system would do.
        return Robolectric.buildActivity(LineGameAdvertisePopupActivity.class, started.intent).setup().get();
    }

    private static ViewGroup banner(Activity popup, int widthDp) {
        // Found by tag; the expected width in dp is converted to pixels and truncated by the int
        // cast before comparing it with the layout width.
        ViewGroup banner = (ViewGroup) popup.getWindow().getDecorView().findViewWithTag("advertise.game.view.BannerView");
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, popup.getResources().getDisplayMetrics());
        assertEquals((int) px, banner.getLayoutParams().width);
        return banner;
    }

    private static void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), UnityNativePlugin.calls);
    }

    @Test
    public void popupShowsTheAdReportsItAndOpensTheMarketOnClick() throws Exception {
        device.Device.install("com.android.vending");
        LineGameAdvertisePopupActivity popup = show(AD, "inv-click");
        ViewGroup banner = banner(popup, 300);
        // Children are read by position: index 1 is the WebView showing the image, 3 the click
        // target and 4 the close button in the tests below.
        WebView web = (WebView) banner.getChildAt(1);
        // The HTML loaded into the WebView embeds the same image URL that the popup intent
        // carried.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("src=\"" + started.intent.getStringExtra("imageUrl") + "\""));

        long loaded = System.currentTimeMillis();
        // onPageFinished is invoked by hand to mark the page as loaded; the active-view event
        // follows at least one second later, which the elapsed-time check asserts.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        await(() -> printed("event AV").size() == 1);
        assertTrue(System.currentTimeMillis() - loaded >= 1000);
        assertTrue(printed("event").get(0).startsWith("event IM languageMaterialKey=pop inventoryKey=inv-click siteKey=site gdata=g"));

        banner.getChildAt(3).performClick();
        await(() -> printed("event CL").size() == 1);
        // The click reaches native as event=1 with result=true.
        assertCalls("nativeCall ctx=1 id=" + id + " result=true event=1" + EVENT);
        IntentForResult market = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, market.intent.getAction());
        assertEquals(MARKET, market.intent.getDataString());
        // The market intent is aimed at the com.android.vending package installed at the start of
        // this test.
        assertEquals("com.android.vending", market.intent.getPackage());
        assertTrue(popup.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void closeButtonOfTheLandscapePopupReachesNative() throws Exception {
        LineGameAdvertisePopupActivity popup = show(AD, "inv-close");
        // In landscape the banner is 420 dp wide, and child 4 is the close button.
        Button close = (Button) banner(popup, 420).getChildAt(4);
        assertTrue(close.getBackground().getCurrent() instanceof BitmapDrawable);
        close.performClick();
        // Closing reaches native as event=2.
        assertCalls("nativeCall ctx=1 id=" + id + " result=true event=2" + EVENT);
        assertTrue(popup.isFinishing());
        // No ad event was uploaded in this test, where the page-finished callback is never
        // invoked.
        assertEquals(0, printed("event").size());
    }

    @Test
    public void backReachesNativeAndItsResultTheGame() throws Exception {
        LineGameAdvertisePopupActivity popup = show(AD, "inv-back");
        // A full down and up pair of KEYCODE_BACK is dispatched to the popup.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        // The popup's result is passed back to the host by hand; the host forwards it to native as
        // nativeOnActivityResult carrying the popupClosedByBackKey extra.
        shadowOf(host).receiveResult(started.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertCalls("nativeCall ctx=1 id=" + id + " result=true event=99" + EVENT,
                "nativeOnActivityResult requestCode=1114135 resultCode=-1 data=Bundle[{popupClosedByBackKey=true}]");
    }

    @Test
    public void emptyAnswerAndFailedLoadReachNative() throws Exception {
        // An empty materials list starts no popup, so show returns null while id still holds that
        // request's id.
        assertEquals(null, show("{\"expire\":300,\"materials\":[]}", "inv-empty"));
        long empty = id;
        // the server down: the SDK answers a failed load with an empty list, never with onError
        AdServer.stop();
        long failed = UnityNativePlugin.show(false, "JP", "site", "inv-down", "g");
        // Two callbacks, one for the empty answer and one for the failed load, both with
        // result=false and errCode -1.
        await(() -> UnityNativePlugin.calls.size() == 2);
        String fail = " result=false event=0 landingUrl= marketUrl= checked=false errCode=-1 errMsg=Can't get AdvertiseContent.(empty)";
        assertCalls("nativeCall ctx=1 id=" + empty + fail, "nativeCall ctx=1 id=" + failed + fail);
    }
}
