package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Stand-in for the Unity engine's host: the start of the program. Under Robolectric (the Android host)
 * it launches the app's launcher activity as the system would, then plays the game scripts' part:
 * each line of standard input is one call of a public static method,
 * {@code <class>.<method> <args>}, made on the main thread. Arguments are separated by spaces: numbers,
 * {@code true}/{@code false}, {@code null}, strings (in double quotes when they hold spaces) and arrays
 * written {@code [a,b,c]}. Parameters typed Context, Activity or Application are not written: they get
 * the running Unity activity or the application. A line {@code wait <ms>} lets that much time pass.
 * After each call the main looper runs while background work answers (system property
 * {@code unity.host.wait}, milliseconds, default 500); the return value is printed as
 * {@code = <value>}, each UnitySendMessage as its own line (see {@link UnityPlayer}), and each activity
 * that the program starts as {@code startActivity <intent>}; the app's own activities are launched,
 * and the results of those started for a result go back to their caller.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	private static final long WAIT = Long.getLong("unity.host.wait", 500);
	private static final long STEP = 10;

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Deque<Integer> requestCodes = new ArrayDeque<>();
	private Activity unityActivity;

	public static void main(String[] args) {
		org.junit.runner.Result result = new JUnitCore().run(UnityHost.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		unityActivity = launch(launch, -1);
		pass(WAIT);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			List<String> words = split(line);
			if (words.get(0).equals("wait")) {
				pass(Long.parseLong(words.get(1)));
				continue;
			}
			try {
				Object value = call(words.get(0), words.subList(1, words.size()));
				pass(WAIT);
				if (value != NONE) {
					System.out.println("= " + show(value));
				}
			} catch (InvocationTargetException e) {
				pass(WAIT);
				System.out.println("! " + e.getCause());
			} catch (Exception e) {
				System.out.println("! " + e);
			}
		}
		while (stack.size() > 1) {
			stack.pop().pause().stop().destroy();
		}
	}

	private static final Object NONE = new Object();

	private Object call(String target, List<String> args) throws Exception {
		int dot = target.lastIndexOf('.');
		Class<?> cls = Class.forName(target.substring(0, dot));
		String name = target.substring(dot + 1);
		Exception failure = new NoSuchMethodException(target + " with " + args.size() + " arguments");
		for (Method m : cls.getMethods()) {
			if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			Object[] values = new Object[types.length];
			int given = 0;
			try {
				for (int i = 0; i < types.length; i++) {
					if (Application.class.isAssignableFrom(types[i])) {
						values[i] = unityActivity.getApplication();
					} else if (Context.class.isAssignableFrom(types[i])) {
						values[i] = unityActivity;
					} else if (given < args.size()) {
						values[i] = convert(types[i], args.get(given++));
					} else {
						throw new IllegalArgumentException("too few arguments");
					}
				}
				if (given != args.size()) {
					continue;
				}
			} catch (IllegalArgumentException e) {
				failure = e;
				continue;
			}
			Object value = m.invoke(null, values);
			return m.getReturnType() == void.class ? NONE : value;
		}
		throw failure;
	}

	private static Object convert(Class<?> type, String word) {
		if (word.equals("null")) {
			if (type.isPrimitive()) {
				throw new IllegalArgumentException("null for " + type);
			}
			return null;
		}
		if (type.isArray()) {
			if (!word.startsWith("[") || !word.endsWith("]")) {
				throw new IllegalArgumentException("not an array: " + word);
			}
			String body = word.substring(1, word.length() - 1).trim();
			List<String> items = body.isEmpty() ? new ArrayList<String>() : Arrays.asList(body.split(","));
			Object array = Array.newInstance(type.getComponentType(), items.size());
			for (int i = 0; i < items.size(); i++) {
				Array.set(array, i, convert(type.getComponentType(), items.get(i).trim()));
			}
			return array;
		}
		try {
			if (type == String.class || type == Object.class || type == CharSequence.class) {
				return word;
			} else if (type == int.class || type == Integer.class) {
				return Integer.valueOf(word);
			} else if (type == long.class || type == Long.class) {
				return Long.valueOf(word);
			} else if (type == double.class || type == Double.class) {
				return Double.valueOf(word);
			} else if (type == boolean.class || type == Boolean.class) {
				if (!word.equals("true") && !word.equals("false")) {
					throw new IllegalArgumentException("not a boolean: " + word);
				}
				return Boolean.valueOf(word);
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(e);
		}
		throw new IllegalArgumentException("cannot write a " + type.getName());
	}

	/** Splits a line at spaces; double quotes keep spaces inside a word. */
	private static List<String> split(String line) {
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (word == null) {
					word = new StringBuilder();
				}
			} else if (c == ' ' && !quoted) {
				if (word != null) {
					words.add(word.toString());
					word = null;
				}
			} else {
				if (word == null) {
					word = new StringBuilder();
				}
				word.append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}

	private static String show(Object value) {
		if (value != null && value.getClass().isArray()) {
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < Array.getLength(value); i++) {
				items.add(Array.get(value, i));
			}
			return items.toString();
		}
		return String.valueOf(value);
	}

	/** Lets ms milliseconds pass: the main looper's clock follows the real one while other threads work. */
	private void pass(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			startActivities();
			finishActivities();
			Thread.sleep(STEP);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the app's own activities that were started; others are only printed. */
	private void startActivities() {
		IntentForResult started;
		while (!stack.isEmpty() && (started = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null) {
			System.out.println("startActivity " + started.intent.toUri(0));
			ResolveInfo info = stack.peek().get().getPackageManager().resolveActivity(started.intent, 0);
			if (info != null && info.activityInfo.packageName.equals(stack.peek().get().getPackageName())) {
				stack.peek().pause();
				launch(started.intent, started.requestCode);
			}
		}
	}

	/** Ends finished activities and hands their result to the activity that asked for it. */
	private void finishActivities() {
		while (stack.size() > 1 && stack.peek().get().isFinishing()) {
			ActivityController<? extends Activity> done = stack.pop();
			int requestCode = requestCodes.pop();
			Activity activity = done.get();
			done.pause();
			System.out.println("finished " + activity.getClass().getName() + " result "
					+ shadowOf(activity).getResultCode() + " " + shadowOf(activity).getResultIntent());
			if (requestCode >= 0) {
				shadowOf(stack.peek().get()).callOnActivityResult(requestCode,
						shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
			stack.peek().resume();
			done.stop().destroy();
		}
	}

	@SuppressWarnings("unchecked")
	private Activity launch(Intent intent, int requestCode) {
		try {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.push(controller);
			requestCodes.push(requestCode);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
