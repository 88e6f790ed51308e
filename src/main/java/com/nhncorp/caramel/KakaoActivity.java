package com.nhncorp.caramel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Glue between CaramelActivity and the optional Kakao SDK, which is reached only by reflection. The
 * SDK gets its activity class to start for story posting, a handler that reports its answers to a
 * {@link Handler}, and the link meta data of a message.
 */
public class KakaoActivity extends Activity {
	/**
	 * Receives one answer of the Kakao SDK: whether it succeeded, and its JSON result.
	 */
	public interface Handler {
		void handle(boolean success, JSONObject result);
	}

	/**
	 * The SDK started this activity and finishes the posting itself, so nothing is left to show.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	/**
	 * A handler on the activity's main thread. A message whose what is RESULT_OK is a success; its obj
	 * is the JSON result.
	 */
	static Object getHandler(Activity activity, final Handler handler) {
		// The main looper makes handle run on the UI thread, whatever thread the answer is sent
		// from.
		return new android.os.Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be a JSONObject or null, or the cast throws on the main thread.
				handler.handle(msg.what == RESULT_OK, (JSONObject) msg.obj);
			}
		};
	}

	/**
	 * The meta data of a link message: its link and the name shown for it.
	 */
	static Object getMeta(String link, String name) {
		// Returned as Object; a null link or name is stored as null under its key.
		Map<String, String> meta = new HashMap<String, String>();
		meta.put("link", link);
		meta.put("name", name);
		return meta;
	}
}
