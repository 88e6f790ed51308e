package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (the engine itself is not in this project).
 * It keeps the running activity and prints each message that the Java side sends to the game's
 * scripts as one line: {@code UnitySendMessage <object> <method> <message>}, and keeps it in
 * {@link #messages} (object, method, message) for the tests.
 */
public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	/**
	 * Unity passes the message to the named object's script method; here it is only recorded and
	 * printed.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(new String[] { gameObject, method, message });
		System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
	}
}
