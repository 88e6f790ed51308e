package com.linecorp.ads.sdk.android;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of {@link Offerwall}: hands the page its JavaScript interface. The prefix served only the
 * JavaScript bridge of Android 2.3, which the screens no longer run on; the interface is registered
 * as is.
 */
public class OfferwallFixed extends Activity {

	/**
	 * The prefix is unused; the object becomes visible to the page's scripts under the given name.
	 */
	public void fixWebViewJSInterface(WebView webview, Object jsInterface, String name, String prefix) {
		webview.addJavascriptInterface(jsInterface, name);
	}

	/** The page's web view client: a plain one since the interface is registered directly. */
	public static class GingerbreadWebViewClient extends WebViewClient {
		/**
		 * The arguments are not kept, so this client behaves as a plain WebViewClient.
		 */
		public GingerbreadWebViewClient(Object jsInterface, String name, String prefix) {
		}
	}
}
