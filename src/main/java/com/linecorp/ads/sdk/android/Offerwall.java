/*
 * Shows a full-screen web page and lets that page drive the activity through the methods marked
 * @JavascriptInterface. The page is POSTed to the address from the launching intent, with the
 * intent's query as the body. onCreate reads the intent extras, picks the screen orientation and
 * only then calls openOfferwall, which needs url, query and the progress dialog already set.
 * Page-called methods answer asynchronously: callback runs a page function named by the caller, on
 * the UI thread, with the result quoted as a JavaScript string. openPlayerView starts PlayerView
 * for a result, and onActivityResult hands that result to the success or error function whose
 * names travelled through both intents.
 */
package com.linecorp.ads.sdk.android;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class Offerwall extends OfferwallFixed {
	private final boolean SDK_DEBUG = false;
	public boolean debug = false;

	/**
	 * Request code that openPlayerView passes to startActivityForResult; onActivityResult reacts
	 * only to results that come back under this code.
	 */
	int PLAYER_VIEW_CODE = 1;
	int PLAYER_VIEW_FINISH = 1;

	private int orientation;
	private String url;
	private String query;
	private WebView webview;
	private ProgressDialog pd;

	@SuppressLint("SetJavaScriptEnabled")
	private void intentReceiver() {
		Util.debug(SDK_DEBUG, "");
		Intent intent = getIntent();
		// An absent orientation extra yields 1, which onCreate's explicit checks do not match, so
		// the screen falls back to portrait.
		orientation = intent.getIntExtra("orientation", 1);
		url = intent.getStringExtra("url");
		// query may come back null; openOfferwall then throws at query.getBytes(), the catch there
		// only logs it, and no content view is set.
		query = intent.getStringExtra("query");
		debug = intent.getBooleanExtra("debug", false);
	}

	private void openOfferwall() {
		Util.debug(SDK_DEBUG, "");
		try {
			webview = new WebView(this);
			webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webview.getSettings().setJavaScriptEnabled(true);
			// The helper from OfferwallFixed gets this activity, the name LAS and the prefix
			// _gbjsfix:, and the client created below receives the same name and prefix.
			fixWebViewJSInterface(webview, this, "LAS", "_gbjsfix:");
			webview.getSettings().setDomStorageEnabled(true);
			webview.setWebViewClient(new GingerbreadWebViewClient(this, "LAS",
					"_gbjsfix:") {
				@Override
				public void onReceivedHttpAuthRequest(WebView view,
						HttpAuthHandler handler, String host, String realm) {
				}

				// Returning false lets the WebView load the link itself. Offerwall.this.url is the
				// start address from the intent, while the parameter url, which shadows it, is the
				// link being followed. Only the two hosts are compared, so scheme, port and path
				// may differ.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Only the offerwall's own site loads here, with the LAS interface; other sites open in the browser.
					if (Uri.parse(Offerwall.this.url).getHost().equals(Uri.parse(url).getHost())) {
						return false;
					}
					openBrowser(url);
					return true;
				}

				// The dialog opens at every page start and closes in onPageFinished, so each
				// navigation inside the web view shows the spinner again.
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					setProgressBarIndeterminateVisibility(true);
					pd.show();
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					setProgressBarIndeterminateVisibility(false);
					pd.dismiss();
				}
			});
			Util.debug(SDK_DEBUG, "");
			Util.debug(SDK_DEBUG, "");
			// postUrl sends the query bytes, encoded in the platform's default charset, as the
			// POST body of the first load; later same-host links load through the client above.
			webview.postUrl(url, query.getBytes());
			setContentView(webview);
		} catch (Exception e) {
			Util.debug(debug, "Webview Exception");
		}
	}

	/**
	 * Builds a javascript: URL that calls the named function with one string argument.
	 * JSONObject.quote escapes the result into a quoted literal, and String.valueOf turns a null
	 * result into the text null. So callback("done", "hi") loads javascript:done("hi"); and a null
	 * result arrives as the string "null". The function name goes in unquoted, so it must be a
	 * valid JavaScript expression.
	 */
	public void callback(final String callback, final String result) {
		Util.debug(SDK_DEBUG, "");
		// Bridge methods are invoked off the UI thread, while WebView calls must run on it, hence
		// the hop through runOnUiThread.
		runOnUiThread(new Runnable() {
			public void run() {
				webview.loadUrl(String.format("javascript:%s(%s);", callback,
						JSONObject.quote(String.valueOf(result))));
			}
		});
	}

	// ** Offerwall Interface ** //
	@JavascriptInterface
	public void closeOfferwall(String data) {
		Util.debug(SDK_DEBUG, "");
		finish();
	}

	@JavascriptInterface
	public void echo(String data, String successCallback, String errorCallback) {
		Util.debug(SDK_DEBUG, "");
		// data goes back unchanged to the success function, or to the error function when
		// Util.isEmpty rejects it.
		if (!Util.isEmpty(data)) {
			callback(successCallback, data);
		} else {
			callback(errorCallback, data);
		}
	}

	/**
	 * Reads data as a JSON array of package names. Each name maps to "true" when PackageManager
	 * finds its application info and to "false" when that lookup throws NameNotFoundException. For
	 * ["a.b","c.d"] with only a.b installed, the success function receives
	 * {"a.b":"true","c.d":"false"}. Key order follows the HashMap rather than the input, and a
	 * repeated name yields one key.
	 */
	@JavascriptInterface
	public void getInstallStatus(String data, String successCallback,
			String errorCallback) {
		Util.debug(SDK_DEBUG, "");
		String jsonString = null;
		Map<String, String> map = new HashMap<String, String>();
		JSONArray jsonarray;
		try {
			jsonarray = new JSONArray(data);
			PackageManager pm = getPackageManager();
			for (int i = 0; i < jsonarray.length(); i++) {
				String appPackageName = jsonarray.get(i).toString();
				try {
					pm.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
					map.put(appPackageName, "true");
				} catch (NameNotFoundException e) {
					map.put(appPackageName, "false");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Util.debug(debug, "JSON Exception");
			// Malformed data ends here while jsonString is still null, so the error function
			// receives the text null.
			callback(errorCallback, jsonString);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			for (String key : map.keySet()) {
				String val = map.get(key);
				jsonObject.put(key, val);
			}
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			Util.debug(debug, "JSON Exception");
		}
		// jsonString remains null only when building the JSON object failed, and that case goes to
		// the error function.
		if (!Util.isEmpty(jsonString)) {
			callback(successCallback, jsonString);
		} else {
			callback(errorCallback, jsonString);
		}
	}

	/**
	 * Takes and answers the same JSON shapes as getInstallStatus. Here a name counts as "true"
	 * when the base intent of any of up to 100 recent tasks, excluded ones included, names a
	 * component in that package. Tasks are fetched once before parsing, and the scan for each name
	 * stops at its first match.
	 */
	@JavascriptInterface
	public void getLaunchStatus(String data, String successCallback,
			String errorCallback) {
		Util.debug(SDK_DEBUG, "");
		Map<String, String> map = new HashMap<String, String>();
		String result = "";
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RecentTaskInfo> rl = am.getRecentTasks(100,
				ActivityManager.RECENT_WITH_EXCLUDED);
		Util.debug(SDK_DEBUG, "");
		try {
			JSONArray jsonarray = new JSONArray(data);
			for (int i = 0; i < jsonarray.length(); i++) {
				String jsonPackageName = jsonarray.get(i).toString();
				Util.debug(SDK_DEBUG, "");
				for (int j = 0; j < rl.size(); j++) {
					Intent rintent = rl.get(j).baseIntent;
					// A base intent without an explicit component has no package to compare, so
					// that task is skipped.
					if (rintent.getComponent() == null)
						continue;
					String taskPackageName = rintent.getComponent()
							.getPackageName();
					Util.debug(SDK_DEBUG, "");
					if (jsonPackageName.equals(taskPackageName)) {
						Util.debug(SDK_DEBUG, "");
						map.put(jsonPackageName, "true");
						break;
					} else {
						Util.debug(SDK_DEBUG, "");
					}
				}
				// Names that matched no task are filled in as "false"; a repeated name already
				// marked "true" keeps that value.
				if (!map.containsKey(jsonPackageName))
					map.put(jsonPackageName, "false");
			}
		} catch (JSONException e) {
			// Unlike getInstallStatus, a parse failure does not call the error function here.
			// Names mapped before the failure are still serialised below, so data that is
			// malformed from its first character yields {}.
			Util.debug(debug, "JSON Exception");
		}
		try {
			JSONObject jsonObject = new JSONObject();
			for (String key : map.keySet()) {
				String val = map.get(key);
				jsonObject.put(key, val);
			}
			result = jsonObject.toString();
		} catch (JSONException e) {
			Util.debug(debug, "JSON Exception");
		}
		if (!Util.isEmpty(result)) {
			callback(successCallback, result);
		} else {
			callback(errorCallback, result);
		}
	}

	@JavascriptInterface
	public void getLocalStorage(String key, String callback) {
		// Reads from the store named LAS_STORAGE, which setLocalStorage writes under the same key,
		// and passes the value to the page's function.
		String result = Util.getOnePref(this, "LAS_STORAGE", key);
		Util.debug(SDK_DEBUG, "");
		callback(callback, result);
	}

	@JavascriptInterface
	public void log(String data) {
		Util.debug(SDK_DEBUG, "");
	}

	/**
	 * Also used by shouldOverrideUrlLoading, so each link to another host goes to whichever app
	 * handles ACTION_VIEW for it. Nothing happens when Util.isSet rejects url.
	 */
	@JavascriptInterface
	public void openBrowser(String url) {
		Util.debug(SDK_DEBUG, "");
		if (Util.isSet(url)) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(browserIntent);
		}
	}

	/**
	 * The two callback names travel in the intent to PlayerView and come back in its result
	 * bundle, so this activity keeps no record of them.
	 */
	@JavascriptInterface
	public void openPlayerView(String url, String successCallback,
			String errorCallback) {
		Util.debug(SDK_DEBUG, "");
		Intent intent = new Intent(this, PlayerView.class);
		intent.putExtra("url", url);
		intent.putExtra("successCallback", successCallback);
		intent.putExtra("errorCallback", errorCallback);
		intent.putExtra("debug", debug);
		intent.putExtra("SDK_DEBUG", SDK_DEBUG);
		startActivityForResult(intent, PLAYER_VIEW_CODE);
	}

	@JavascriptInterface
	public void request(String callback) {
		Util.debug(SDK_DEBUG, "");
		// Answers the named function with the fixed string callback.
		callback(callback, "callback");
	}

	@JavascriptInterface
	public void setLocalStorage(String key, String value) {
		Util.setOnePref(this, "LAS_STORAGE", key, value);
	}

	@JavascriptInterface
	public void setOrientation() {
		// Locks the screen to portrait, whatever orientation the intent asked for.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	// ** OVERRIDE ** //
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		Util.debug(SDK_DEBUG, "");
		// A screen closed without a result (the back key, or killed) hands back no intent.
		if (i == null)
			return;
		// Only bundles tagged operation playerview under PLAYER_VIEW_CODE are handled. PlayerView
		// returns result true when the video ran to its end and false when Close was tapped. That
		// same string is passed as the argument, so the success function gets true and the error
		// function gets false.
		Bundle bundle = i.getExtras();
		if (requestCode == PLAYER_VIEW_CODE) {
			if (bundle.getString("operation").equals("playerview")) {
				Util.debug(SDK_DEBUG, "");
				if (bundle.getString("result").equals("true")) {
					callback(bundle.getString("successCallback"),
							bundle.getString("result"));
				} else {
					callback(bundle.getString("errorCallback"),
							bundle.getString("result"));
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Util.debug(SDK_DEBUG, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.debug(SDK_DEBUG, "");
		// The window flag and requestWindowFeature come before setContentView, which runs in
		// openOfferwall; requesting a window feature after content is set throws.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog must exist before openOfferwall, because the web view client shows it when
		// the first page starts.
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		intentReceiver();
		// Orientation codes map as follows: 12 to sensor landscape, 4 to landscape, 8 to reverse
		// landscape and 2 to reverse portrait. Any other value, including the default 1, gives
		// portrait.
		if (orientation == 12) {
			Util.debug(SDK_DEBUG, "");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (orientation == 4) {
			Util.debug(SDK_DEBUG, "");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 8) {
			Util.debug(SDK_DEBUG, "");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else if (orientation == 2) {
			Util.debug(SDK_DEBUG, "");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		} else {
			Util.debug(SDK_DEBUG, "");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		openOfferwall();
	}
}
