package com.nhncorp.caramel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixrorio.hsp.HSPAchievement;
import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.core.CGPService;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.oauth.HSPOAuth20;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class CaramelActivity.
 */
public class CaramelActivity extends UnityPlayerActivity {
	static final String TAG = "Caramel";

	/**
	 * Name of the Unity game object that receives every UnitySendMessage sent from this class,
	 * except nomadLaunch, which reports to the object the caller names.
	 */
	public static final String CONTROLLER = "Caramel Controller";

	/**
	 * Request keys for the caramel* pollers: keys[0] picks the kind of request, and keys[1] or
	 * keys[2] picks a sub-kind or phase, where KEY_INITIAL starts an asynchronous request and
	 * KEY_CONTINUE polls for its result.
	 */
	static final int KEY_APPLICATION = -5;
	static final int KEY_DOMAIN = -4;
	static final int KEY_PASSWORD = -3;
	static final int KEY_ID = -2;
	static final int KEY_MESSAGE = -1;
	static final int KEY_INITIAL = 0;
	static final int KEY_CONFIG = 1;
	static final int KEY_GENUINE = 2;
	static final int KEY_SECURE = 3;
	static final int KEY_TICKET = 4;
	static final int KEY_DEVICE = 5;
	static final int KEY_COUNTRY = 6;
	static final int KEY_CARRIER = 7;
	static final int KEY_USER = 8;
	static final int KEY_HASH = 9;
	static final int KEY_AGE = 10;
	static final int KEY_NICK = 11;
	static final int KEY_PHOTO = 12;
	static final int KEY_COMMENT = 13;
	static final int KEY_MODERATE = 14;
	static final int KEY_ASSOCIATE = 15;
	static final int KEY_PROMOTION = 16;
	static final int KEY_USERS = 17;
	static final int KEY_PHOTOS = 18;
	static final int KEY_FRIENDS = 19;
	static final int KEY_RECORDS = 20;
	static final int KEY_DEBUG_LEVEL = 21;
	static final int KEY_LAUNCHING_ZONE = 22;
	static final int KEY_USE_PUSH = 23;
	static final int KEY_INVITE_MESSAGE = 24;
	static final int KEY_INVITE_FRIENDS = 25;
	static final int KEY_USER_PUBLIC = 26;
	static final int KEY_DEFAULT_NICK = 27;
	static final int KEY_DEFAULT_PHOTO = 28;
	static final int KEY_NO_SLEEP = 29;
	static final int KEY_MESSAGE_BLOCK = 30;
	static final int KEY_MATE = 31;
	static final int KEY_EXTRA = 32;
	static final int KEY_VALUE = 33;
	static final int KEY_CONVERT = 40;
	static final int KEY_REVERT = 41;
	static final int KEY_REMOVE = 42;
	static final int KEY_CONTINUE = 100;

	/**
	 * Social network ids passed in by the game; sendLoginSuccess also appends some of them as
	 * decimal digits to the login message, for example SNS_GREE gives "5".
	 */
	static final int SNS_INVALID = -1;
	static final int SNS_DEFAULT = 0;
	static final int SNS_FACEBOOK = 1;
	static final int SNS_TWITTER = 2;
	static final int SNS_LINE = 3;
	static final int SNS_KAKAO_TALK = 4;
	static final int SNS_GREE = 5;

	/**
	 * Bit flags that are OR-ed into one friend relation value, for example MATE_GAME | MATE_BLOCK
	 * | MATE_PLAY = 7.
	 */
	static final int MATE_NONE = 0;
	static final int MATE_GAME = 1;
	static final int MATE_PLAY = 2;
	static final int MATE_BLOCK = 4;
	static final int MATE_IGNORE = 8;

	/**
	 * Indexes into the contents array that caramelFeed and caramelMessage receive and the feed and
	 * message builders read.
	 */
	static final int FEED_IMAGE = 0;
	static final int FEED_CONTENTS = 1;
	static final int FEED_TITLE = 2;
	static final int FEED_LINK = 3;
	static final int FEED_NAME = 4;
	static final int FEED_CAPTION = 5;
	static final int FEED_DESCRIPTION = 6;

	/**
	 * Created once, on the first onCreate, so it is bound to the main thread's looper. Every UI or
	 * SDK runnable is posted here, so it must exist before any method that posts is called.
	 */
	static Handler _handler = null;

	/**
	 * Set after a GREE dashboard is launched and the HSP core is suspended; onResume uses it to
	 * log in again once and then clears it.
	 */
	static boolean _suspended = false;

	/**
	 * Defaults that nomadStartup overwrites with the values the game passes in.
	 */
	static int _gameNo = 10001;
	static String _serviceId = "YOUR_SERVICE_ID";
	static String _clientVer = "1.0";
	static String _marketCode = "KG";
	static String _serverUrl = "http://203.0.113.10:10080/hsp/lnc/";
	static String _locale = "ko";

	/**
	 * Bitmask of CHANGED_* flags set by the profile and social listeners registered in
	 * nomadStartup. The UI close handler reports it to the game and then resets it to 0; the nick,
	 * comment, gender and age values travel with their flags.
	 */
	static int _changed = 0;
	static String _changedNick = null;
	static String _changedComment = null;
	static boolean _changedGender = false;
	static boolean _changedAge = false;
	static final int CHANGED_NICK = 1;
	static final int CHANGED_COMMENT = 2;
	static final int CHANGED_PHOTO = 4;
	static final int CHANGED_GENDER = 8;
	static final int CHANGED_AGE = 16;
	static final int CHANGED_FRIEND = 128;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window draws no background of its own, so only the Unity view and any added overlays
		// are drawn.
		getWindow().setBackgroundDrawable(null);

		// Later activity instances reuse the existing handler rather than replacing it, so
		// runnables always go to the same looper.
		if (_handler == null)
			_handler = new Handler();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Coming back from a GREE dashboard: the game is told the UI has closed, and the suspended
		// core logs in again without UI. A failed login is reported as a logout, and the flag is
		// cleared so this happens only once per launch.
		if (_suspended) {
			UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "");
			HSPCore hsp = HSPCore.getInstance();
			// No login is attempted when the core was never created or is still in its INIT state.
			if (hsp != null && hsp.getState() != HSPState.HSP_STATE_INIT)
				hsp.login(this, false, new HSPCore.HSPLoginCB() {
					@Override
					public void onLogin(HSPResult result, boolean playable) {
						if (!result.isSuccess())
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
					}
				});
			_suspended = false;
		}

		// if the app is launched by a push notification, cancel the
		// notification
		Intent intent = getIntent();
		if (intent != null) {
			// Any extras at all lead to a cancel call; a missing "notificationId" makes
			// Bundle.getInt return 0, so notification id 0 is cancelled.
			Bundle data = intent.getExtras();
			if (data != null) {
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				manager.cancel(data.getInt("notificationId"));
			}
		}
	}

	/**
	 * Calls a public static no-argument method by class and method name. Any failure, including a
	 * missing class, returns null, which callers treat as "SDK not present"; the stack trace is
	 * printed unless the debug level is "NONE".
	 */
	static Object callStatic(String className, String methodName) {
		Object result = null;
		try {
			result = Class.forName(className).getMethod(methodName).invoke(null);
		} catch (Exception ex) {
			if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
				ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Calls a public static method chosen by name, argument count and the runtime class of the
	 * last argument, passing the arguments as given. The first method that fits wins, and any
	 * failure returns null.
	 */
	static Object callStatic(String className, String methodName, Object... params) {
		Object result = null;
		try {
			Method[] methods = Class.forName(className).getMethods();
			for (Method method : methods) {
				if (method.getName().equals(methodName)) {
					Class<?>[] types = method.getParameterTypes();
					int i = types.length;
					// only the last parameter decides between overloads
					if (i == params.length
							&& isAssignableFrom(types[i - 1], params[i - 1].getClass()))
						return method.invoke(null, params);
				}
			}
		} catch (Exception ex) {
			if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
				ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads a public static field by class and field name, such as an enum constant; returns null
	 * if the class or field is missing.
	 */
	static Object getStatic(String className, String fieldName) {
		Object result = null;
		try {
			result = Class.forName(className).getField(fieldName).get(null);
		} catch (Exception ex) {
			if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
				ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Creates an object through the first public constructor for which every argument's runtime
	 * class fits its parameter type, so boxed Integer and Boolean values fit int and boolean
	 * parameters. For example, ("...StatusBar", activity, 2, false) matches a constructor taking a
	 * context, an int and a boolean. When no constructor fits or the class is missing, the result
	 * is null.
	 */
	static Object newObject(String className, Object... params) {
		try {
			for (Constructor<?> cons : Class.forName(className).getConstructors()) {
				Class<?>[] types = cons.getParameterTypes();
				if (params.length == types.length) {
					int i = 0;
					// Stops at the first argument that does not fit; i reaching params.length
					// means every argument matched.
					while (i < params.length && isAssignableFrom(types[i], params[i].getClass()))
						i++;
					if (i >= params.length)
						return cons.newInstance(params);
				}
			}
		} catch (Exception ex) {
			if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
				ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Calls a public no-argument method, inherited ones included. A null instance returns null
	 * without a call, so chains such as callMethod(callStatic(...), ...) do nothing when the SDK
	 * is missing.
	 */
	static Object callMethod(Object instance, String methodName) {
		Object result = null;
		if (instance != null) {
			try {
				result = instance.getClass().getMethod(methodName).invoke(instance);
			} catch (Exception ex) {
				if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
					ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Picks the first public method with this name and argument count; argument types are not
	 * checked. If the chosen method rejects the arguments, invoke throws, the exception is caught,
	 * and null is returned.
	 */
	static Object callMethod(Object instance, String methodName, Object... params) {
		Object result = null;
		if (instance != null) {
			try {
				Method[] methods = instance.getClass().getMethods();
				for (Method method : methods) {
					if (method.getName().equals(methodName)
							&& method.getParameterTypes().length == params.length)
						return method.invoke(instance, params);
				}
			} catch (Exception ex) {
				if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
					ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Finds the field among those declared by the object's own class only, not its superclasses,
	 * and makes it accessible so private fields such as mThumbnailUrl can be read.
	 */
	static Object getField(Object instance, String fieldName) {
		Object result = null;
		if (instance != null) {
			try {
				Field[] fields = instance.getClass().getDeclaredFields();
				for (Field field : fields) {
					if (field.getName().equals(fieldName)) {
						field.setAccessible(true);
						return field.get(instance);
					}
				}
			} catch (Exception ex) {
				if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
					ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reflection always receives boxed values, and Class.isAssignableFrom does not let a primitive
	 * parameter type accept its wrapper class, so boolean/Boolean and int/Integer are matched by
	 * hand. Other primitive parameter types, such as long or double, never match a boxed argument
	 * here.
	 */
	static boolean isAssignableFrom(Class<?> paramType, Class<?> argType) {
		return paramType.isAssignableFrom(argType)
				|| paramType.equals(boolean.class) && argType.equals(Boolean.class)
				|| paramType.equals(int.class) && argType.equals(Integer.class);
	}

	/**
	 * Turns a reflective Boolean result into a boolean, treating null (method or SDK missing) as
	 * false.
	 */
	static boolean defaultIfNull(Object value) {
		return value != null ? ((Boolean) value).booleanValue() : false;
	}

	/**
	 * Poll results: an empty array means "no value (yet)", and the one-element array carries a
	 * value. The same array is reused by every call, so the caller must copy the value before
	 * calling again.
	 */
	static int[] _nullInt = new int[0];
	static int[] _ints = new int[1];

	static long[] _nullLong = new long[0];
	static long[] _longs = new long[1];

	/**
	 * One-shot results filled by requestUser callbacks and handed out once by caramelString KEY_ID
	 * and KEY_HASH.
	 */
	static String _id = null;
	static String _hash = null;

	/**
	 * Shared working lists. _users holds member numbers for whichever flow is running (id lookup,
	 * friend listing, photos or rankings), and in the friend flow a single -1 marks a failed
	 * lookup. _ids holds the ids being queried and is non-null while a member-number lookup is
	 * pending.
	 */
	static ArrayList<Long> _users = null;
	static ArrayList<String> _photos = null;
	static ArrayList<String> _ids = null;
	static ArrayList<?> _friends = null;
	static ArrayList<Integer> _mateFriends = null;
	static ArrayList<HSPScore> _records = null;
	static String _uploadingPath = null;

	/**
	 * Page size for the GREE friend and ignore lists; a page with fewer entries than this is taken
	 * as the last one.
	 */
	static final int REQUEST_LIMIT = 100;

	/**
	 * Kept in fields because the runnables that build feeds and messages run later on the main
	 * thread and read them from here.
	 */
	static long _feedUser;
	static public String[] _feedContents;

	/**
	 * One moderation request slot: _in non-null marks the slot as busy, _out is filled by
	 * ModerationHandler, and the slot is freed when caramelString hands out _out.
	 */
	static class Moderation {
		public String _in, _out;
	}

	/**
	 * A pending check of whether a member plays the game. The callback clears _users to signal
	 * completion; _ids is never filled here, so completion depends on _users alone.
	 */
	static class Association {
		public ArrayList<Long> _users;
		public ArrayList<String> _ids;
		public int _mate;
	}

	/**
	 * Answers integer polls from the game, dispatched on keys[0]. It returns _ints with one value,
	 * or _nullInt when there is no value yet or the keys are not handled.
	 */
	static public int[] caramelInt(long[] keys, String value) {
		switch ((int) keys[0]) {
		case KEY_APPLICATION:
			switch ((int) keys[1]) {
			case SNS_LINE:
				// A null result, when the Line class is not present, counts as not installed.
				_ints[0] = Boolean.TRUE.equals(callStatic("com.ixrorio.hsp.line.HSPLine", "isInstalled")) ? 1 : 0;
				return _ints;
			default:
				return _nullInt;
			}

		case KEY_CONFIG:
			switch ((int) keys[1]) {
			case KEY_MESSAGE_BLOCK:
				// Reports the _messageBlock setting as 1 or 0.
				_ints[0] = _messageBlock ? 1 : 0;
				return _ints;
			default:
				return _nullInt;
			}

		case KEY_AGE:
			_ints[0] = HSPCore.getInstance().getMemberAge();
			return _ints;

		case KEY_MODERATE:
			switch ((int) keys[1]) {
			// Takes the first free moderation slot, or appends a new one, and starts a GREE
			// ModeratedText request: create turns text into a text id, and loadFromIds turns an id
			// back into text. It returns the slot index, and the game polls caramelString with
			// KEY_MODERATE, the same sub-key, KEY_CONTINUE and that index. For example, with slots
			// [busy, free] the index is 1, and with slots [busy] a slot is appended and the index
			// is also 1.
			case KEY_CONVERT:
			case KEY_REVERT: {
				if (keys[2] != KEY_INITIAL)
					return _nullInt;
				if (_mods == null)
					_mods = new ArrayList<Moderation>();
				Moderation mod = null;
				int index;
				// If no slot is free, the loop ends with index == size and mod still pointing at
				// the last busy slot, so the block below appends a fresh slot and takes it
				// instead.
				for (index = 0; index < _mods.size(); index++) {
					mod = _mods.get(index);
					if (mod._in == null)
						break;
				}
				if (index >= _mods.size()) {
					_mods.add(new Moderation());
					mod = _mods.get(index);
				}
				mod._in = value;
				mod._out = null;
				if ((int) keys[1] == KEY_CONVERT)
					callStatic("net.gree.asdk.api.ModeratedText", "create", value, proxyHandler(
							"net.gree.asdk.api.ModeratedText$ModeratedTextListener",
							new ModerationHandler(index, false)));
				else
					callStatic("net.gree.asdk.api.ModeratedText", "loadFromIds", new String[] { value },
							proxyHandler(
									"net.gree.asdk.api.ModeratedText$ModeratedTextListener",
									new ModerationHandler(index, true)));
				_ints[0] = index;
				return _ints;
			}
			default:
				return _nullInt;
			}

		case KEY_ASSOCIATE:
			// The first call with KEY_INITIAL and no pending check asks for the IdP ids of members
			// keys[2] and keys[3]. Until the callback runs, later calls fall through to _nullInt;
			// after it, one call returns the relation and forgets the check.
			if (keys[1] == KEY_INITIAL && _assoc == null) {
				_assoc = new Association();
				_assoc._users = new ArrayList<Long>();
				_assoc._users.add(keys[2]);
				_assoc._users.add(keys[3]);
				HSPSocial.queryIdpIds(_assoc._users, new HSPSocial.HSPQueryIdpIdsCB() {
					@Override
					public void onOauthIDsReceive(Map<Long, String> ids, HSPResult result) {
						int mate = MATE_NONE;
						// MATE_GAME is set only when the lookup succeeded and returned an id for
						// the second member, keys[3].
						if (result.isSuccess() && ids != null && ids.containsKey(_assoc._users.get(1)))
							mate |= MATE_GAME;
						_assoc._mate = mate;
						_assoc._users = null;
					}
				});
				break;
			}
			if (_assoc != null && _assoc._users == null && _assoc._ids == null) {
				_ints[0] = _assoc._mate;
				_assoc = null;
				return _ints;
			}
			break;

		case KEY_PROMOTION:
			// keys[1] is the shape ordinal. A negative keys[2] asks for the number of promotions,
			// and an index asks for that promotion's id. For example, {16, 0, -1} gives the count
			// for ordinal 0, and {16, 0, 2} gives the id of the third promotion. An index past the
			// end, or a list of null, gives _nullInt.
			if (value == null) {
				List<PromotionItem> promotions = HSPCGP.getPromotionInfo(CGPType.ShapeType.NORMAL
						.getShapeTypeByOrdinal((int) keys[1]));
				if (promotions != null) {
					if (keys[2] < 0) {
						_ints[0] = promotions.size();
						return _ints;
					}
					if (keys[2] < promotions.size()) {
						_ints[0] = promotions.get((int) keys[2]).getPromotionId();
						return _ints;
					}
				}
			}
			break;

		case KEY_FRIENDS:
			// KEY_MATE returns the relation of the friend at the head of the list and then
			// advances to the next friend by removing the head of _users, _friends and
			// _mateFriends. The game must therefore read that friend's strings and member number
			// first. _users must already hold member numbers from caramelLong
			// KEY_FRIENDS/KEY_USER.
			if (_friends != null && _friends.size() > 0) {
				Object friend = _friends.get(0);
				switch ((int) keys[2]) {
				case KEY_MATE:
					_ints[0] = _mateFriends.get(0).intValue();
					// The block flag applies only to Kakao JSON friends: app friends who blocked
					// messages, or non-app friends without a supported device. For example, mate
					// 1, message_blocked true and member number 123 give 1 | 4 | 2 = 7.
					if (friend instanceof JSONObject
							&& (_ints[0] != 0 && ((JSONObject) friend).optBoolean("message_blocked")
							|| _ints[0] == 0 && !((JSONObject) friend).optBoolean("supported_device")))
						_ints[0] |= MATE_BLOCK;
					if (_users.get(0).longValue() != 0)
						_ints[0] |= MATE_PLAY;
					_users.remove(0);
					_friends.remove(0);
					_mateFriends.remove(0);
					return _ints;
				}
			}
			break;
		}
		return _nullInt;
	}

	/**
	 * Answers long polls from the game, dispatched on keys[0]. It returns _longs with one value,
	 * or _nullLong when there is no value yet.
	 */
	static public long[] caramelLong(long[] keys, String value) {
		switch ((int) keys[0]) {
		case KEY_USER:
			_longs[0] = HSPCore.getInstance().getMemberNo();
			return _longs;

		case KEY_USERS:
			// keys[1] == KEY_INITIAL starts a lookup of the member number for the id in value. A
			// missing or failed lookup yields 0.
			if (keys[1] == KEY_INITIAL && _ids == null) {
				_ids = new ArrayList<String>();
				_ids.add(value);
				_users = null;
				HSPSocial.queryHSPMemberNos(_ids, new HSPSocial.HSPQueryHSPMemeberNosCB() {
					@Override
					public void onHSPMemberNosReceive(Map<String, Long> memberNos, HSPResult result) {
						ArrayList<Long> users = new ArrayList<Long>();
						// A null map or an id missing from it is reported as member number 0.
						if (memberNos == null || !memberNos.containsKey(_ids.get(0))) {
							users.add(0L);
						} else {
							users.add(memberNos.get(_ids.get(0)));
						}
						_users = users;
					}
				});
				break;
			}
			// Hands out the looked-up member number once and clears _users and _ids so the next
			// KEY_INITIAL can start a new lookup. While the lookup is pending, the call returns
			// _nullLong.
			if (_users != null) {
				_longs[0] = _users.get(0);
				_users = null;
				_ids = null;
				return _longs;
			}
			break;

		case KEY_FRIENDS:
			// _friends null means the list is not loaded yet. An empty list means every friend has
			// been read (or loading failed): the lists are cleared and 0 is returned as the end
			// marker.
			if (_friends == null)
				return _nullLong;
			if (_friends.size() <= 0) {
				_users = null;
				_friends = null;
				_mateFriends = null;
				_longs[0] = 0;
				return _longs;
			}
			switch ((int) keys[2]) {
			case KEY_USER:
				// Member numbers for the current batch are fetched on demand. A batch is requested
				// only when none is pending (_ids null), so repeated polls do not start
				// duplicates. When a batch of up to 500 has been used up by KEY_MATE, the next
				// poll starts the following batch.
				if (_users == null || _users.size() <= 0) {
					if (_ids == null)
						requestUsersInFriends();
					return _nullLong;
				}
				_longs[0] = _users.get(0);
				// 0 means the friend has no member number, so the friend's own id is parsed as a
				// number instead. -1 means the lookup failed: -1 is returned once and the lists
				// are cleared, so later polls see no list.
				if (_longs[0] == 0)
					_longs[0] = Long.parseLong(getUserId(_friends.get(0)));
				else if (_longs[0] == -1) {
					_users = null;
					_friends = null;
					_mateFriends = null;
				}
				return _longs;
			default:
				return _nullLong;
			}

		case KEY_RECORDS:
			// Returns the score at the head of the ranking records without removing it;
			// caramelString KEY_RECORDS removes it after reading the extra data, so the game reads
			// the long first. Pending records give _nullLong, and an empty list clears the state.
			if (_records == null)
				break;
			if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
				Log.i(TAG, "caramelLong,KEY_RECORDS,users=" + _users + ",records="
						+ _records);
			if (_records.size() <= 0) {
				_users = null;
				_records = null;
			} else {
				HSPScore s = _records.get(0);
				// the score travels to the caller as the raw bits of a double
				ByteBuffer bb = ByteBuffer.allocate(8);
				// Writing and reading the same buffer in one byte order returns the raw IEEE bits
				// of the double, the same as Double.doubleToRawLongBits; for example 1.0 becomes
				// 0x3FF0000000000000.
				bb.order(ByteOrder.LITTLE_ENDIAN);
				bb.putDouble(0, s != null ? s.getScore() : 0.0);
				_longs[0] = bb.getLong(0);
				return _longs;
			}
			break;
		}
		return _nullLong;
	}

	/**
	 * Maps a two-character launching state from the service properties to a readable name, for
	 * example "08" to LAUNCHING_GAME_INSPECTION; any unlisted state gives LAUNCHING_UNKNOWN.
	 * nomadLogin uses it for PlatformNotAvailable messages.
	 */
	static String launchingStateToString(String state) {
		state = state.equals("00") ? "LAUNCHING_OK" : state.equals("01") ? "LAUNCHING_GAME_INFO_FAIL"
				: state.equals("02") ? "LAUNCHING_CLIENT_VERSION_FAIL"
						: state.equals("03") ? "LAUNCHING_CLIENT_LATESET_VERSION_EXIST"
								: state.equals("04") ? "LAUNCHING_IXRORIO_INSPECTION"
										: state.equals("08") ? "LAUNCHING_GAME_INSPECTION"
												: state.equals("10") ? "LAUNCHING_PLATFORM_INSPECTION"
														: state.equals("91") ? "LAUNCHING_BLOCKED_DEVICE"
																: state.equals("92") ? "LAUNCHING_NOT_USABLE_DEVICE"
																		: state.equals("99") ? "LAUNCHING_INTERNAL_ERROR"
																				: state.equals("FF") ? "LAUNCHING_ACCESS_DENIED"
																						: "LAUNCHING_UNKNOWN";
		return state;
	}

	/**
	 * Maps a result code to a readable name for nomadLogin's generic failure message; any code not
	 * listed gets UNKNOWN_ERROR, the same name as 61440.
	 */
	static String resultCodeToString(int code) {
		String codeString;
		switch (code) {
		case -2130706430:
			codeString = "EXIST_SNO";
			break;

		// account cannot be found
		case -2130706427:
			codeString = "CANNOT_FOUND_ACCOUNT";
			break;

		// account was banned
		case -2130706426:
			codeString = "ID_WAS_BANNED";
			break;

		// authentication data does not exist in local
		case -2130665472:
			codeString = "NOT_EXIST_AUTH_DATA";
			break;

		// authentication data writing operation has failed
		case -2130665471:
			codeString = "WRITE_AUTH_DATA_FAIL";
			break;

		case -2130661376:
			codeString = "INVALID_USING_API";
			break;

		case -2130661375:
			codeString = "INVALID_USING_LOGIN_API";
			break;

		// invalid argument
		case -2130657280:
			codeString = "INVALID_ARGUMENT";
			break;

		// server access timeout
		case -2130657279:
			codeString = "TIME_OUT";
			break;

		case -2130653184:
			codeString = "INVALID_SYSTEM_INFO";
			break;

		// invalid parameter
		case 4099:
			codeString = "INVALID_PARAMETER";
			break;

		// insufficient free memory
		case 4100:
			codeString = "NOT_ENOUGH_MEMORY";
			break;

		// HSP is not initialized
		case 4101:
			codeString = "NOT_INITIALIZED";
			break;

		case 4103:
			codeString = "JSON_PARSING";
			break;

		case 8193:
			codeString = "GAMEINFO_FAIL";
			break;

		case 8194:
			codeString = "CLIENT_VERSION_FAIL";
			break;

		case 8196:
			codeString = "IXRORIO_INSPECTION";
			break;

		case 8198:
			codeString = "PLATFORM_INSPECTION";
			break;

		case 8199:
			codeString = "BLOCKED_DEVICE";
			break;

		case 8200:
			codeString = "USABLE_DEVICE";
			break;

		case 8201:
			codeString = "UPDATE_FAIL";
			break;

		case 8202:
			codeString = "NOT_LOGINABLE";
			break;

		case 8203:
			codeString = "NOT_PLAYABLE";
			break;

		case 61440:
			codeString = "UNKNOWN_ERROR";
			break;

		case 61441:
			codeString = "INTERNAL_ERROR";
			break;

		case 61442:
			codeString = "INVALID_INTERNAL_STATE";
			break;

		default:
			codeString = "UNKNOWN_ERROR";
		}
		return codeString;
	}

	/**
	 * Configures and creates the HSP core and registers the listeners that feed logout and
	 * profile-change reports to the game. Every other nomad method uses HSPCore.getInstance(), so
	 * this must run first.
	 */
	public static void nomadStartup(int gameNo, String serviceId, String clientVer,
			String serverUrl, String locale) {
		HSPConfiguration config = HSPConfiguration.getInstance(UnityPlayer.currentActivity);
		if (!config.getDebugLevel().equals("NONE")) {
			Log.d(TAG, "nomadStartup serverUrl : " + serverUrl + "clientVer : " + clientVer);
		}

		_gameNo = gameNo;
		_serviceId = serviceId;
		// the last two characters of clientVer are the market code
		_clientVer = clientVer.substring(0, clientVer.length() - 2);
		// For example, clientVer "2.1AB" gives client version "2.1" and market code "AB".
		_marketCode = clientVer.substring(clientVer.length() - 2, clientVer.length());
		_serverUrl = serverUrl;
		_locale = locale;

		config.setMarketCode(_marketCode);
		config.setAddressLaunching(_serverUrl);
		config.setLocale(_locale);
		// With the library's own version-check and maintenance screens turned off, those states
		// reach the game only through the messages that nomadLogin and nomadStatus build.
		config.setIsUsePush(true);
		config.setUseAutoSuspend(false);
		config.setShowUiVersionCheck(false);
		config.setShowUiMaintenance(false);
		if (!config.getDebugLevel().equals("NONE"))
			Log.d(TAG, "nomadStartup,HSPConfiguration=" + config.toString());

		HSPCore.createInstance(UnityPlayer.currentActivity, _gameNo, _serviceId, _clientVer);

		// If the core could not be created with push enabled, creation is tried once more with
		// push disabled.
		if (HSPCore.getInstance() == null) {
			config.setIsUsePush(false);
			HSPCore
					.createInstance(UnityPlayer.currentActivity, _gameNo, _serviceId, _clientVer);
		}

		// The login profile callback is wired through reflection, so nothing is registered when
		// its interface is absent. When _userPublic is false, the handler replaces the nickname
		// and image URL of the profile it is given with the defaults set through caramelString.
		callMethod(HSPCore.getInstance(), "setLoginProfileHandler", proxyHandler(
				"com.ixrorio.hsp.HSPCore$HSPSetLoginProfileCB", new InvocationHandler() {
					@Override
					public Object invoke(Object obj, Method method, Object[] args) {
						if (!_userPublic) {
							callMethod(args[0], "setNickname", _defaultNick);
							callMethod(args[0], "setProfileImageUrl", _defaultPhoto);
						}
						if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel()
								.equals("NONE"))
							Log.i(TAG, "HSPSetLoginProfileCB," + method + ",nick="
									+ callMethod(args[0], "getNickname") + ",photo="
									+ callMethod(args[0], "getProfileImageUrl"));
						return null;
					}
				}));

		// A logout and an account reset both report FinishLogout with an empty string, while a
		// withdrawal reports "1", so the game can tell a withdrawal apart from the other two.
		HSPCore.getInstance().addAfterLogoutListener(new HSPCore.HSPAfterLogoutListener() {
			@Override
			public void onAfterLogout() {
				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
			}
		});

		HSPCore.getInstance().addAfterResetAccountListener(new HSPCore.HSPAfterResetAccountListener() {
			@Override
			public void onAfterResetAccount() {
				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
			}
		});

		HSPCore.getInstance().addAfterWithdrawAccountListener(new HSPCore.HSPAfterWithdrawAccountListener() {
			@Override
			public void onAfterWithdrawAccount() {
				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "1");
			}
		});

		// A change of all properties is treated as a logout. Nickname, comment, image and the age
		// and gender exposure changes are recorded in _changed for the UI close report, and the
		// remaining changes are ignored.
		HSPMyProfile.addMyProfileChangeListener(new HSPMyProfile.HSPChangeMyProfileListener() {

			@Override
			public void onMyProfileAllPropertiesChange() {
				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
			}

			@Override
			public void onMyProfileNicknameChange(String nickname) {
				_changed |= CHANGED_NICK;
				_changedNick = nickname;
			}

			@Override
			public void onMyProfileTodayWordsChange(String todayWords) {
				_changed |= CHANGED_COMMENT;
				_changedComment = todayWords;
			}

			@Override
			public void onMyProfileImageChange(Bitmap image) {
				_changed |= CHANGED_PHOTO;
			}

			@Override
			public void onMyProfilePhoneNoChange(String phoneNo) {
			}

			@Override
			public void onMyProfileBirthDateChange(int birthDate) {
			}

			@Override
			public void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender) {
			}

			@Override
			public void onMyProfileIdpIDChange() {
			}

			@Override
			public void onMyProfileGameUserDataChange(String gameUserData) {
			}

			@Override
			public void onMyProfileExposeOnlineChange(boolean exposeOnline) {
			}

			@Override
			public void onMyProfileExposeAgeChange(boolean exposeAge) {
				_changed |= CHANGED_AGE;
				_changedAge = exposeAge;
			}

			@Override
			public void onMyProfileExposeGenderChange(boolean exposeGender) {
				_changed |= CHANGED_GENDER;
				_changedGender = exposeGender;
			}

			@Override
			public void onMyProfileExposeIdpIDChange() {
			}

			@Override
			public void onMyProfileUseAddressBookChange(boolean useAddressBook) {
			}
		});

		// Any change to following or blocking lists sets CHANGED_FRIEND so the next UI close
		// report tells the game to refresh friends.
		HSPSocial.addFollowingAddListener(new HSPSocial.HSPAddFollowingListener() {
			@Override
			public void onFollowingAdd(List<Long> followingList) {
				_changed |= CHANGED_FRIEND;
			}
		});

		HSPSocial.addFollowingRemoveListener(new HSPSocial.HSPRemoveFollowingListener() {
			@Override
			public void onFollowingRemove(List<Long> followingList) {
				_changed |= CHANGED_FRIEND;
			}
		});

		HSPSocial.addBlockingAddListener(new HSPSocial.HSPAddBlockingListener() {
			@Override
			public void onBlockingAdd(List<Long> blockingList) {
				_changed |= CHANGED_FRIEND;
			}
		});

		HSPSocial.addBlockingRemoveListener(new HSPSocial.HSPRemoveBlockingListener() {
			@Override
			public void onBlockingRemove(List<Long> blockingList) {
				_changed |= CHANGED_FRIEND;
			}
		});
	}

	/**
	 * Does nothing.
	 */
	public static void nomadShutdown() {
	}

	/**
	 * The identity passed on depends on the service domain. For GREE, grade 1 users are reported
	 * as having no user. For Ixrorio, an empty Ixrorio ID counts as none.
	 */
	public static void sendLoginSuccessWithProfile(int warning) {
		// The service domain is cached here and is later read by sendLoginSuccess, nomadDefault,
		// nomadUser, nomadCustomers and nomadHelp, so those must run after a login has reported
		// success.
		_uiDomain = (String) HSPCore.getInstance().getServiceProperties()
				.getValue("serviceDomain");
		if (_uiDomain.equals("GREEGAME")) {
			callStatic("net.gree.asdk.api.GreeUser", "loadUserWithId",
					callStatic("net.gree.asdk.api.GreePlatform", "getLocalUserId"),
					proxyHandler("net.gree.asdk.api.GreeUser$GreeUserListener",
							new InvocationHandler() {
								@Override
								public Object invoke(Object obj, Method method, Object[] args)
										throws Throwable {
									// On onSuccess the third listener argument is an array of
									// users and the first one is used; on any other callback the
									// locally known GREE user is used instead.
									Object user = method.getName().equals("onSuccess") ? Array.get(
											args[2], 0) : callStatic(
											"net.gree.asdk.api.GreePlatform", "getLocalUser");

									if (user != null && (Integer) callMethod(user, "getUserGrade") == 1)
										sendLoginSuccess(warning, null);
									else
										sendLoginSuccess(warning, user);
									return null;
								}
							}));
		} else if (_uiDomain.equals("IXRORIO")) {
			HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
				public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
					String id = null;
					if (result.isSuccess())
						id = profile.getIxrorioID();
					sendLoginSuccess(warning, id != null && id.length() > 0 ? id : null);
				}
			});
		} else {
			sendLoginSuccess(warning, null);
		}
	}

	/**
	 * Sends FinishLogin with "@", an optional flag word, then hex-length-prefixed fields and a
	 * final login-type character. For example, warning 0, a normal launching state, ticket "abc"
	 * and no other values give "@#$3=abc$$$$!" followed by the type. Without a ticket the "#$"
	 * prefix is left out, so the string starts "@$".
	 */
	public static void sendLoginSuccess(int warning, Object user) {
		String message = "@";
		HSPServiceProperties prop = HSPCore.getInstance().getServiceProperties();

		HSPServiceProperties.HSPLaunchingState state = prop.getLaunchingState();
		String str;
		// Warning 4107 comes from nomadLogin's accepted-with-warning case, and the flag word takes
		// priority over the newer-version notice.
		if (warning == 4107)
			message += "UnsecureLaunching";
		else if (state.equals(HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST)) {
			message += "LaterVersionExists";
		}
		// hex length-prefixed fields: ticket, download url, game, lcs and photo servers
		str = HSPCore.getInstance().getTicket();
		if (str != null && str.length() > 0)
			message += "#$" + Integer.toHexString(str.length()) + "=" + str;
		message += "$";
		str = prop.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
		if (str != null && str.length() > 0)
			message += Integer.toHexString(str.length()) + "=" + str;
		message += "$";
		str = prop.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAMESVR);
		if (str != null && str.length() > 0)
			message += Integer.toHexString(str.length()) + "=" + str;
		message += "$";
		str = prop.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LCS);
		if (str != null && str.length() > 0)
			message += Integer.toHexString(str.length()) + "=" + str;
		message += "$";
		str = prop.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_PHOTO);
		if (str != null && str.length() > 0)
			message += Integer.toHexString(str.length()) + "=" + str;
		message += "!";

		// The type character: GREE present gives 'L' (no user) or "5"; Kakao with tokens gives
		// "4"; LINEGAME gives "3" or 'J'; IXRORIO gives 'G' (no user) or "0"; otherwise, Facebook
		// or toast logins give 'H' for guests or "1", and the rest give 'G' for guests or "0". Int
		// constants append as decimal digits, and chars as letters.
		if (callStatic("net.gree.asdk.api.GreePlatform", "instance") != null) {
			if (user == null)
				message += 'L';
			else
				message += SNS_GREE;
		} else if (defaultIfNull(callMethod(
				callStatic("com.ixrorio.hsp.kakao.HSPKakao", "getKakaoInstance"), "hasTokens"))) {
			message += SNS_KAKAO_TALK;
		} else if (_uiDomain.equals("LINEGAME")) {
			Object authorized = callStatic("com.ixrorio.hsp.line.HSPLine", "isAccountAuthorized");
			if (authorized != null && (Boolean) authorized == true)
				message += SNS_LINE;
			else
				message += 'J';
		} else if (_uiDomain.equals("IXRORIO")) {
			if (user == null)
				message += 'G';
			else
				message += SNS_DEFAULT;
		} else {
			boolean guest = false;
			Object type = callMethod(HSPCore.getInstance(), "loginType");
			// The login type is read through reflection and compared with the guest enum constant;
			// if either is missing, the user counts as not a guest.
			if (type != null
					&& type.equals(getStatic("com.ixrorio.hsp.HSPCore$HSPLoginType", "HSP_LOGIN_TYPE_GUEST"))) {
				guest = true;
			}
			if (loggedInAs("facebook") || loggedInAs("toast")) {
				if (guest)
					message += 'H';
				else
					message += SNS_FACEBOOK;
			} else {
				if (guest)
					message += 'G';
				else
					message += SNS_DEFAULT;
			}
		}

		UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", message);
	}

	/**
	 * True only when the "HSP_LOGIN_IDP" configuration item equals idp exactly.
	 */
	static boolean loggedInAs(String idp) {
		String mode = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getConfigurationItem(
				"HSP_LOGIN_IDP");

		return mode != null && mode.equals(idp);
	}

	/**
	 * Logs in with the flag false, as onResume and nomadPause do; on success it builds the full
	 * login message, and any failure sends an empty FinishLogin.
	 */
	public static void nomadAuto() {
		HSPCore.getInstance().login(UnityPlayer.currentActivity, false, new HSPCore.HSPLoginCB() {
			@Override
			public void onLogin(HSPResult result, boolean active) {
				if (result.isSuccess())
					sendLoginSuccessWithProfile(0);
				else
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", "");
			}
		});
	}

	/**
	 * Logs in with the flag true and reports the outcome with FinishLogin. Failures are classified
	 * into messages the game can parse.
	 */
	public static void nomadLogin() {
		HSPCore.getInstance().login(UnityPlayer.currentActivity, true, new HSPCore.HSPLoginCB() {
			@Override
			public void onLogin(HSPResult result, boolean active) {
				if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
					Log.i(TAG, "onLogin," + result);
				// Code 4107 with detail 24577 still counts as a login; sendLoginSuccess adds the
				// "UnsecureLaunching" flag for it.
				if (result.isSuccess())
					sendLoginSuccessWithProfile(0);
				else if (result.getCode() == 4107
						&& result.getDetailCode() == 24577)
					sendLoginSuccessWithProfile(4107);
				else {
					String resultString;
					int resultCode = result.getCode();
					// Code 16389 is reported as "@LoginCancelled".
					if (resultCode == 16389)
						resultString = "@LoginCancelled";
					else {
						HSPServiceProperties prop = HSPCore.getInstance().getServiceProperties();
						// When the service properties carry a launching state, it decides the
						// message: "02" gives ClientVersionMismatch with the download URL, "04",
						// "08" and "10" give NowInMaintenance with the maintenance URL or "", and
						// any other non-empty state gives PlatformNotAvailable with its name. For
						// example, "91" gives
						// "@PlatformNotAvailable#$$18=LAUNCHING_BLOCKED_DEVICE", since the name
						// has 24 characters.
						if (prop != null && prop.getServicePropertiesMap() != null) {
							resultString = (String) prop.getServicePropertiesMap().get("state");
							if (resultString != null && resultString.length() > 0) {
								if (resultString.equals("02")) {
									resultString = prop
											.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
									resultString = "@ClientVersionMismatch#$$"
											+ Integer.toHexString(resultString.length()) + "="
											+ resultString;
									UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin",
											resultString);
									return;
								} else if (resultString.equals("04") || resultString.equals("08")
										|| resultString.equals("10")) {
									if ((resultString = (String) prop.getServicePropertiesMap()
											.get("maintenanceInfoUrl")) == null)
										resultString = "";
									resultString = "@NowInMaintenance#$$"
											+ Integer.toHexString(resultString.length()) + "="
											+ resultString;
									UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin",
											resultString);
									return;
								}
								resultString = "@PlatformNotAvailable#$$"
										+ Integer.toHexString(((resultString = launchingStateToString(resultString)).length()))
										+ "=" + resultString;
								UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin",
										resultString);
								return;
							}
						}
						// With no launching state, the code and its name are sent, both in hex
						// form; for example 4101 gives "@#1005$$f=NOT_INITIALIZED". Negative codes
						// print as eight hex digits.
						resultString = resultCodeToString(resultCode);
						resultString = "@#" + Integer.toHexString(resultCode) + "$$"
								+ Integer.toHexString(resultString.length()) + "=" + resultString;
					}
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", resultString);
				}
			}
		});
	}

	/**
	 * Success is never reported from here: the logout and withdrawal listeners registered in
	 * nomadStartup send FinishLogout. Only a failed withdrawal is reported directly, with its code
	 * in hex.
	 */
	public static void nomadLogout(boolean reset) {
		if (!reset)
			HSPCore.getInstance().logout(null);
		else
			HSPCore.getInstance().withdrawAccount(new HSPCore.HSPWithdrawAccountCB() {
				@Override
				public void onAccountWithdraw(HSPResult result) {
					if (!result.isSuccess())
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout",
								Integer.toHexString(result.getCode()));
				}
			});
	}

	public static void nomadStatus() {
		HSPCore.getInstance().getServiceProperties()
				.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
					@Override
					public void onServicePropertiesLoad(HSPResult result) {
						String maintenUrl;
						if (result.isSuccess()) {
							HSPServiceProperties prop = HSPCore.getInstance()
									.getServiceProperties();
							HSPServiceProperties.HSPLaunchingState state = prop.getLaunchingState();
							if (state == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION
									|| state == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION
									|| state == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
								maintenUrl = (String) prop.getServicePropertiesMap().get(
										"maintenanceInfoUrl");
								if (maintenUrl != null)
									UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad",
											"@NowInMaintenance$" + Integer.toHexString(maintenUrl.length()) + "="
													+ maintenUrl);
							}
						}
					}
				});
	}

	public static void nomadSignin(int sns) {
		switch (sns) {
		case SNS_FACEBOOK:
			if (!loggedInAs("facebook")) {
				HSPFacebook.login(false, new HSPFacebook.HSPFacebookLoginCB() {
					public void onLogin(HSPResult result) {
						// Code 16389 means the Facebook login was cancelled; any other result
						// reports the access token if one exists, or "", without checking whether
						// the result succeeded.
						if (result.getCode() == 16389) {
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin",
									"SigninCancelled");
						} else {
							HSPOAuth20 facebookInfo = HSPFacebook.getOAuthInfo();
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", facebookInfo != null
									&& facebookInfo.hasAccessToken() ? facebookInfo.getAccessToken()
									: "");
						}
					}
				});
				return;
			}
			// Facebook already logged in.
			HSPCore.getInstance().requestMappingToAccount(new HSPCore.HSPRequestMappingToAccountCB() {
				public void onIdpIDMap(HSPResult result) {
					if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel()
							.equals("NONE"))
						Log.i(TAG, "onIdpIDMap," + result);
					// Code 16393 produces no FinishSignin message at all; other codes report the
					// Facebook session token on success, SigninCancelled on 16389, or "".
					if (result.getCode() != 16393) {
						if (result.isSuccess()) {
							Object instanceSession = callStatic("com.facebook.Session",
									"getActiveSession");
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", (String) callMethod(
									instanceSession, "getAccessToken"));
						} else if (result.getCode() == 16389) {
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin",
									"SigninCancelled");
						} else {
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", "");
						}
					}
				}
			});
			return;
		case SNS_GREE:
			// Upgrades the GREE account to level 2 (passed boxed to match an int parameter).
			// Because the case then runs the default mapping too, the game receives FinishSignin
			// from both the upgrade listener and the mapping callback.
			callStatic(
					"net.gree.asdk.api.auth.Authorizer",
					"upgrade",
					UnityPlayer.currentActivity,
					Integer.valueOf(2),
					proxyHandler("net.gree.asdk.api.auth.Authorizer$UpgradeListener",
							new InvocationHandler() {
								@Override
								public Object invoke(Object proxy, Method method, Object[] args)
										throws Throwable {
									if (method.getName().equals("onCancel")) {
										UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin",
												"SigninCancelled");
									}
									else {
										UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", method.getName()
												.equals("onUpgrade") ? "1" : "");
									}
									return null;
								}
							}));
			// falls through to the account mapping
		default:
			// Requests mapping of the current identity provider to the account and reports "1" on
			// success, SigninCancelled on 16389, or "".
			HSPCore.getInstance().requestMappingToAccount(new HSPCore.HSPRequestMappingToAccountCB() {
				public void onIdpIDMap(HSPResult result) {
					if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel()
							.equals("NONE"))
						Log.i(TAG, "onIdpIDMap," + result);
					if (result.getCode() == 16389) {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", "SigninCancelled");
					} else {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin",
								result.isSuccess() ? "1" : "");
					}
				}
			});
		}
	}

	/**
	 * In the GREE domain this opens the GREE dashboard; if it opened, the core is suspended and
	 * onResume logs in again later. Otherwise it opens the "gameplus" page with the navigation bar
	 * hidden, and its close is reported through _uiEventListener.
	 */
	public static void nomadDefault() {
		if (_uiDomain.equals("GREEGAME")) {
			Object result = callStatic("net.gree.asdk.api.ui.Dashboard", "launch",
					UnityPlayer.currentActivity);
			if (result != null && (Boolean) result == true) {
				HSPCore.getInstance().suspend(null);
				_suspended = true;
			}
		} else {
			// The listener is added each time a page opens, and its onClose removes it again.
			HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
			HSPUiUri uri = HSPUiFactory.getUiUri("gameplus");
			uri.setParameter("_gnbShow", "false");
			HSPUiLauncher.getInstance().launch(uri);
		}
	}

	/**
	 * In the GREE domain this opens the dashboard page for the user in _uiId (view 9); otherwise
	 * it opens the HSP page for the player's own profile.
	 */
	public static void nomadUser() {
		if (_uiDomain.equals("GREEGAME")) {
			TreeMap<String, Object> parameters = new TreeMap<String, Object>();
			parameters.put("user_id", _uiId);
			Object result = callStatic("net.gree.asdk.api.ui.Dashboard", "launch",
					UnityPlayer.currentActivity, Integer.valueOf(9), parameters);
			if (result != null && (Boolean) result == true) {
				HSPCore.getInstance().suspend(null);
				_suspended = true;
			}
		} else {
			HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
			HSPUiUri uri = HSPUiFactory.getUiUri("profile.myprofile");
			HSPUiLauncher.getInstance().launch(uri);
		}
	}

	public static void nomadOther(long user) {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("profile.userprofile");
		uri.setParameter("memberNo", Long.toString(user));
		HSPUiLauncher.getInstance().launch(uri);
	}

	/**
	 * Mode 2 sends a Kakao invite on the main thread using the message, locale, client version and
	 * friend list set earlier, and reports "" or the Kakao status. Any other non-zero mode opens
	 * the follow page, and 0 opens the following list.
	 */
	public static void nomadFriends(int mode) {
		if (mode == 2) {
			_handler.post(new Runnable() {
				public void run() {
					callMethod(
							callStatic("com.ixrorio.hsp.kakao.HSPKakao", "getKakaoInstance"),
							"sendInviteMessage",
							UnityPlayer.currentActivity,
							KakaoActivity.getHandler(UnityPlayer.currentActivity, new KakaoActivity.Handler() {
								public void handle(boolean success, JSONObject result) {
									if (success)
										UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "");
									else
										UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad",
												result.optString("status"));
								}
							}), _inviteMessage, _locale, _clientVer, _inviteFriends);
				}
			});
		} else {
			HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
			HSPUiUri uri = HSPUiFactory
					.getUiUri(mode != 0 ? "social.follow"
							: "social.followinglist");
			HSPUiLauncher.getInstance().launch(uri);
		}
	}

	public static void nomadMessages() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("message.list");
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadRankings() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("ranking.list");
		uri.setParameter("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		uri.setParameter("memberNo", Long.toString(HSPCore.getInstance().getMemberNo()));
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadAchievements() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("achievement.list");
		uri.setParameter("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		uri.setParameter("memberNo", Long.toString(HSPCore.getInstance().getMemberNo()));
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadCustomers() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("supports.cscenter");
		uri.setParameter("_gnbShow", "false");
		if (_uiDomain != null)
			uri.setParameter("_serviceDomain", _uiDomain);
		if (_uiId != null)
			uri.setParameter("_serviceUserId", _uiId);
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadPromotions(int promotionId) {
		PromotionItem p;
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		// Looks through shape ordinals 0 to 2 and launches the first promotion with a matching id;
		// if none matches, the default promotion screen is launched.
		for (int i = 0; i < 3; i++) {
			List<PromotionItem> list = HSPCGP.getPromotionInfo(CGPType.ShapeType.NORMAL
					.getShapeTypeByOrdinal(i));
			for (int j = 0; j < list.size(); j++)
				if ((p = list.get(j)).getPromotionId() == promotionId) {
					HSPCGP.launchPromotion(UnityPlayer.currentActivity, p);
					return;
				}
		}
		HSPCGP.launchPromotion(UnityPlayer.currentActivity);
	}

	public static void nomadHelp() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("supports.faq");
		uri.setParameter("_gnbShow", "false");
		if (_uiDomain != null)
			uri.setParameter("_serviceDomain", _uiDomain);
		if (_uiId != null)
			uri.setParameter("_serviceUserId", _uiId);
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadWeb(String title, String url) {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("webview");
		uri.setParameter("_title", title);
		uri.setParameter("weburl", url);
		uri.setParameter("_gnbShow", "false");
		HSPUiLauncher.getInstance().launch(uri);
	}

	/**
	 * Lets the player pick a gallery image, saves it as a PNG in the app's external cache and
	 * reports the file path with FinishGallery. A failed save reports "", while a failed or
	 * cancelled pick sends nothing.
	 */
	public static void nomadGallery() {
		HSPUtil.getSelectedImageFromGallery(new HSPUtil.HSPDownloadImageCB() {
			@Override
			public void onImageDownload(Bitmap photo, HSPResult result) {
				if (result.isSuccess()) {
					String path = UnityPlayer.currentActivity.getExternalCacheDir() + "/__temporary_photo.png";
					if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
						Log.i(TAG, "onImageDownload,photo=" + photo + ",format=" + photo.getConfig());
					try {
						OutputStream bs = new BufferedOutputStream(new FileOutputStream(path));
						try {
							if (photo.compress(Bitmap.CompressFormat.PNG, 0, bs)) {
								// The stream is closed before the path is sent so the file is
								// fully written when Unity reads it.
								bs.close();
								UnityPlayer.UnitySendMessage(CONTROLLER, "FinishGallery", path);
								return;
							}
						} finally {
							bs.close();
						}
					} catch (IOException ex) {
					}
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishGallery", "");
				}
			}
		});
	}

	/**
	 * caramel proxy handler
	 */
	static Object proxyHandler(String classn, InvocationHandler handler) {
		// Builds a dynamic proxy that implements the named interface, loaded through that
		// interface's own class loader, and routes every call to handler. A missing interface
		// gives null, which then becomes a null listener argument.
		Object result = null;
		try {
			Class<?> type = Class.forName(classn);
			result = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
		} catch (ClassNotFoundException ex) {
			if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
				ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Object returned by the last nomadLaunch call that had no callback; a later call with a null
	 * class name invokes its method on this object.
	 */
	static Object _register = null;

	/**
	 * Calls a method by reflection.
	 * 
	 * The method is looked up on classn, or on the object the previous call
	 * returned if classn is null. If the method takes more parameters than
	 * paramv gives, its last parameter becomes a callback that reports the
	 * result to gameObject through sendMessage. Passing null for both classn
	 * and method forgets the previous result.
	 */
	static public String nomadLaunch(String classn, String method, String[] paramv,
			final String gameObject, final String sendMessage) {
		String result = null;
		if (classn != null || method != null) {
			try {
				Method[] methods = classn != null ? Class.forName(classn).getMethods()
						: _register.getClass().getMethods();

				for (Method p : methods) {
					if (p.getName().equals(method)) {
						Class<?> paramt[] = p.getParameterTypes();
						Object[] params = new Object[paramt.length];
						int i = 0;
						// String arguments fill the parameters in order; extra strings are
						// dropped, and parameters without a string stay null. For example, a
						// method (String, String, Listener) called with {"a", "b"} gets {"a", "b",
						// proxy}.
						for (; i < params.length && i < paramv.length; i++) {
							params[i] = paramv[i];
						}

						// A method with more parameters than strings is treated as a static call
						// whose last parameter is a listener interface. Its return value is
						// ignored, so the result stays null.
						if (paramt.length > paramv.length) {
							InvocationHandler handler = new InvocationHandler() {
								@Override
								public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
									// The listener's first argument must be an HSPResult. Success
									// sends "", and failure sends the detail text or, if there is
									// none, the code in decimal, unlike the hex codes used
									// elsewhere.
									HSPResult result = (HSPResult) args[0];
									if (result.isSuccess()) {
										UnityPlayer.UnitySendMessage(gameObject, sendMessage, "");
									} else {
										String error = result.getDetail();
										if( error == null )
											error=Integer.toString(result.getCode());

										UnityPlayer.UnitySendMessage(gameObject, sendMessage, error);
									}
									return null;
								}
							};
							params[params.length - 1] = proxyHandler(paramt[params.length - 1].getName(), handler);

							p.invoke(null, params);

						} else {
							// The return value replaces _register and its text is returned, so
							// calls can be chained: first a static factory, then methods on the
							// object it returned.
							_register = p.invoke(_register, params);

							if (_register != null) {
								result = _register.toString();
							}
						}

						// Only the first method with the given name is tried, whatever its
						// parameter types.
						break;
					}
				}
			} catch (Exception ex) {
				if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
					ex.printStackTrace();
			}
		} else {
			_register = null;
		}
		return result;
	}

	/**
	 * Social network whose photo request is waiting, either for a profile upload to end or for the
	 * next step of the GREE photo flow; SNS_INVALID means nothing is waiting.
	 */
	static int _pendingSns = SNS_INVALID;
	/**
	 * Indexed by the high 32 bits of keys[2] in caramelString KEY_RECORDS: 0 daily, 1 weekly, 2
	 * monthly, 3 total.
	 */
	static final HSPRanking.HSPRankingPeriod[] _periods = {
			HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY, HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY,
			HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY, HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL };
	static HSPRanking.HSPRankingPeriod _period;

	/**
	 * Held while the game asks to keep the screen on through KEY_NO_SLEEP.
	 */
	static PowerManager.WakeLock _wakeLock = null;

	/**
	 * Collects one page of GREE friends, leaving out users of type "official", and asks for the
	 * next page at offset + available until a page is shorter than REQUEST_LIMIT; then it moves on
	 * to the ignore list. For example, pages of 100 and 37 lead to requestFriends(100) and then
	 * requestIgnores(0). A null _receivingFriends marks a failed first page: _users becomes [-1]
	 * and _friends an empty list, which caramelLong reports as the end.
	 */
	static void receiveFriends(int offset, int available, Object friends) {
		if (_receivingFriends != null) {
			int len = Array.getLength(friends);
			int i = 0;
			for (i = 0; i < len; i++) {
				Object obj = Array.get(friends, i);
				if (!callMethod(obj, "getUserType").equals("official"))
					_receivingFriends.add(obj);
			}
			if (available < REQUEST_LIMIT) {
				// With no friends, the ignore list is skipped and the mate flags are computed
				// straight away from an empty page.
				if (_receivingFriends.size() > 0)
					requestIgnores(0);
				else
					receiveIgnores(0, 0, new String[0]);
				return;
			}
			requestFriends(offset + available);

		} else {
			ArrayList<Long> users = new ArrayList<Long>();
			users.add(-1L);
			_users = users;
			_friends = new ArrayList<Object>();
		}
	}

	static ArrayList<Object> _receivingFriends = null;
	static HashSet<String> _receivingIgnores = null;

	/**
	 * Adds one page of ignored user ids and pages on like receiveFriends. After the last page it
	 * gives each collected friend MATE_GAME if they have the app and MATE_IGNORE if ignored, so a
	 * friend who has the app and is ignored gets 9.
	 */
	static void receiveIgnores(int offset, int available, Object ignores) {
		if (_receivingIgnores == null)
			_receivingIgnores = new HashSet<String>();
		for (int i = 0; i < Array.getLength(ignores); i++) {
			_receivingIgnores.add((String) Array.get(ignores, i));
		}
		if (available < REQUEST_LIMIT) {
			ArrayList<Integer> mate = new ArrayList<Integer>();
			int r;
			for (int i = 0; i < _receivingFriends.size(); i++) {
				Object obj = _receivingFriends.get(i);
				r = 0;
				if ((Boolean) callMethod(obj, "getHasApp")) {
					r |= MATE_GAME;
				}
				if (_receivingIgnores.contains(callMethod(obj, "getId"))) {
					r |= MATE_IGNORE;
				}
				mate.add(r);
			}
			// _mateFriends is published before _friends, so any poll that sees _friends non-null
			// also finds the matching mate flags; the Kakao loader keeps the same order.
			_mateFriends = mate;
			_friends = _receivingFriends;

			_receivingFriends = null;
			_receivingIgnores = null;
		} else {
			requestIgnores(offset + available);
		}
	}

	/**
	 * Loads one page of the local GREE user's friends. onSuccess passes offset, count and the user
	 * array to receiveFriends. A failed first page becomes the failure marker, and a later failure
	 * continues to the ignore list with the friends gathered so far.
	 */
	static void requestFriends(int offset) {
		callMethod(
				callStatic("net.gree.asdk.api.GreePlatform", "getLocalUser"),
				"loadFriends",
				Integer.valueOf(offset),
				Integer.valueOf(REQUEST_LIMIT),
				proxyHandler("net.gree.asdk.api.GreeUser$GreeUserListener",
						new InvocationHandler() {
							@Override
							public Object invoke(Object obj, Method method, Object[] args)
									throws Throwable {
								if (method.getName().equals("onFailure")) {
									if (_receivingFriends == null)
										receiveFriends(0, 0, null);
									else {
										requestIgnores(0);
									}
								} else {
									if (_receivingFriends == null)
										_receivingFriends = new ArrayList<Object>();
									receiveFriends(((Integer) args[0]).intValue(),
											((Integer) args[1]).intValue(), args[2]);
								}
								return null;
							}
						}));
	}

	/**
	 * Loads one page of ignored user ids; a failure or a null list is treated as an empty last
	 * page, so the mate flags are still computed.
	 */
	static void requestIgnores(int offset) {
		callMethod(
				callStatic("net.gree.asdk.api.GreePlatform", "getLocalUser"),
				"loadIgnoredUserIds",
				Integer.valueOf(offset),
				Integer.valueOf(REQUEST_LIMIT),
				proxyHandler("net.gree.asdk.api.GreeUser$GreeIgnoredUserListener",
						new InvocationHandler() {
							@Override
							public Object invoke(Object obj, Method method, Object[] args)
									throws Throwable {
								if (method.getName().equals("onFailure") || args[2] == null)
									receiveIgnores(0, 0, new String[0]);
								else {
									receiveIgnores(((Integer) args[0]).intValue(),
											((Integer) args[1]).intValue(), args[2]);
								}
								return null;
							}
						})
		);
	}

	/**
	 * Friend entries can be Kakao JSON objects, plain id strings supplied by the game, or GREE
	 * user objects read by reflection. For JSON, optString returns "" when a key is absent, and a
	 * null entry gives null through callMethod.
	 */
	static String getUserId(Object user) {
		return user instanceof JSONObject ? ((JSONObject) user).optString("user_id")
				: user instanceof String ? (String) user
						: (String) callMethod(user, "getId");
	}

	/**
	 * Plain string entries carry only an id, so they have no hash, nickname or photo and give null
	 * here and in the next two helpers.
	 */
	static String getUserHash(Object user) {
		return user instanceof JSONObject ? ((JSONObject) user).optString("hashed_talk_user_id")
				: user instanceof String ? null
						: (String) callMethod(user, "getUserHash");
	}

	static String getUserNick(Object user) {
		return user instanceof JSONObject ? ((JSONObject) user).optString("nickname")
				: user instanceof String ? null
						: (String) callMethod(user, "getNickname");
	}

	/**
	 * GREE users expose no public getter for the thumbnail URL used here, so it is read from their
	 * private field.
	 */
	static String getUserPhoto(Object user) {
		return user instanceof JSONObject ? ((JSONObject) user).optString("profile_image_url")
				: user instanceof String ? null
						: (String) getField(user, "mThumbnailUrl");
	}

	/**
	 * Loads the player's own identity for the given social network into _hash, _uiId, _nick,
	 * _photos and _id; caramelString KEY_ID hands out _id, and KEY_HASH and KEY_PHOTO read the
	 * others.
	 */
	static void requestUser(int sns) {
		switch (sns) {
		case SNS_KAKAO_TALK:
			_handler.post(new Runnable() {
				public void run() {
					Object instanceKakao = callStatic("com.ixrorio.hsp.kakao.HSPKakao",
							"getKakaoInstance");
					callMethod(instanceKakao, "requestKakaoUserInfo",
							KakaoActivity.getHandler(UnityPlayer.currentActivity, new KakaoActivity.Handler() {
								public void handle(boolean success, JSONObject result) {
									// A failed Kakao request passes null to the getters, which all
									// return null, so _id ends up as "" and the photo list holds
									// one null.
									Object user = success ? result : null;
									_hash = getUserHash(user);
									_uiId = getUserId(user);
									_nick = getUserNick(user);
									ArrayList<String> photos = new ArrayList<String>();
									photos.add(getUserPhoto(user));
									_photos = photos;
									// _id is written last in this branch, so a KEY_ID poll that
									// sees it also finds the other fields already set.
									_id = _uiId != null ? _uiId : "";
								}
							}));
				}
			});
			return;
		case SNS_GREE:
			callStatic("net.gree.asdk.api.GreeUser", "loadUserWithId",
					callStatic("net.gree.asdk.api.GreePlatform", "getLocalUserId"),
					proxyHandler("net.gree.asdk.api.GreeUser$GreeUserListener",
							new InvocationHandler() {
								@Override
								public Object invoke(Object obj, Method method, Object[] args)
										throws Throwable {
									Object user = method.getName().equals("onSuccess") ? Array.get(
											args[2], 0) : callStatic(
											"net.gree.asdk.api.GreePlatform", "getLocalUser");
									_id = (String) callMethod(user, "getId");
									_uiId = _id;
									_nick = (String) callMethod(user, "getNickname");
									ArrayList<String> photos = new ArrayList<String>();
									photos.add((String) getField(user, "mThumbnailUrl"));
									_photos = photos;
									return null;
								}
							}));
			return;

		default:
			// For HSP members, only the profile image of the player's own member number is
			// fetched. The id and nickname are set to "", and _photos is left null when no URL
			// comes back.
			_users = new ArrayList<Long>();
			_users.add(Long.valueOf(HSPCore.getInstance().getMemberNo()));
			HSPProfile.requestProfileImageUrls(_users, true, new HSPProfile.HSPRequestProileImageUrlsCB() {
				@Override
				public void onProfileImageUrlsReceive(List<String> urls, HSPResult result) {
					if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel()
							.equals("NONE"))
						Log.i(TAG, "HSPRequestProileImageUrlsCB.onProfileImageUrlsReceive,photos="
								+ urls + ",result=" + result);
					_id = "";
					_uiId = null;
					_nick = "";
					if (urls == null || urls.size() <= 0)
						_photos = null;
					else {
						ArrayList<String> photos = new ArrayList<String>();
						photos.add(urls.get(0));
						_photos = photos;
					}
				}
			});
			return;
		}
	}

	/**
	 * Fetches photo URLs for the member numbers in _users and clears _pendingSns first. The GREE
	 * branch runs one step per call: it maps all members to GREE ids, or loads the photo of the
	 * first id, and each step re-arms _pendingSns so the next KEY_PHOTOS poll calls here again.
	 * Other networks fetch all URLs at once.
	 */
	static void requestPhotos(int sns) {
		_pendingSns = SNS_INVALID;
		switch (sns) {
		case SNS_GREE: {
			if (_ids == null || _ids.size() <= 0)
				HSPSocial.queryIdpIds(_users, new HSPSocial.HSPQueryIdpIdsCB() {
					@Override
					public void onOauthIDsReceive(Map<Long, String> idpIds, HSPResult result) {
						ArrayList<String> photos = new ArrayList<String>();
						if (result.isSuccess()) {
							ArrayList<String> ids = new ArrayList<String>();
							for (Long u : _users)
								ids.add(idpIds.containsKey(u) ? idpIds.get(u) : null);
							_ids = ids;

							_pendingSns = SNS_GREE;
							return;
						} else {
							// A failed id lookup leaves an empty photo list, which the next
							// KEY_PHOTOS poll reports as the end of the list with "".
							_photos = photos;
						}
					}
				});
			else {
				callStatic("net.gree.asdk.api.GreeUser", "loadUserWithId", _ids.get(0),
						proxyHandler("net.gree.asdk.api.GreeUser$GreeUserListener",
								new InvocationHandler() {
									@Override
									public Object invoke(Object obj, Method method, Object[] args)
											throws Throwable {
										ArrayList<String> photos = new ArrayList<String>();
										if( method.getName().equals("onSuccess") ) {
											photos.add(getUserPhoto(Array
												.get(args[2], 0)));
										}
										else {
											photos.add(null);
										}
										_photos = photos;
										_pendingSns = SNS_GREE;
										return null;
									}
								}));
			}
		}
			return;
		default:
			HSPProfile.requestProfileImageUrls(_users, true, new HSPProfile.HSPRequestProileImageUrlsCB() {
				@Override
				public void onProfileImageUrlsReceive(List<String> urls, HSPResult result) {
					if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel()
							.equals("NONE"))
						Log
								.i(TAG,
										"HSPRequestProileImageUrlsCB.onprofileImageUrlsReceive,photos="
												+ urls + ",users=" + _users);
					ArrayList<String> photos = new ArrayList<String>();
					if (urls != null)
						photos.addAll(urls);
					_photos = photos;
				}
			});
			return;
		}
	}

	/**
	 * Looks up member numbers for at most 500 friends per batch. On success, ids without a number
	 * give 0. Failure gives the single -1 marker.
	 */
	static void requestUsersInFriends() {
		// _ids being non-null marks a batch as pending for caramelLong; the callback fills _users
		// and sets _ids back to null.
		_users = null;
		_ids = new ArrayList<String>();
		InvocationHandler handler = new InvocationHandler() {
			@Override
			@SuppressWarnings("unchecked")
			public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
				HSPResult result = (HSPResult) args[1];
				Map<String, Long> memberNos = (Map<String, Long>) args[0];
				if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
					Log.i(TAG, method.getName() + "," + (memberNos != null ? memberNos.size() : 0)
							+ ',' + memberNos);
				ArrayList<Long> users = new ArrayList<Long>();
				if (result.isSuccess()) {
					// Each id in the batch gets its member number or 0, in batch order, so _users
					// lines up with the head of _friends.
					for (int i = 0; i < _ids.size(); i++)
						users.add(memberNos.get(_ids.get(i)) != null ? memberNos.get(_ids.get(i)) : 0L);
				} else {
					users.add(-1L);
				}
				_users = users;
				_ids = null;
				return null;
			}
		};
		// The type of the first entry picks the source: Kakao JSON objects are queried through the
		// Kakao lookup by "user_id", while plain strings and GREE users' ids go through the HSP
		// social lookup. Each batch starts at index 0 because friends already read have been
		// removed from the head.
		if (_friends.get(0) instanceof JSONObject) {
			for (int i = 0; i < _friends.size(); i++) {
				_ids.add(((JSONObject) _friends.get(i)).optString("user_id"));
				if (_ids.size() >= 500)
					break;
			}
			callStatic("com.ixrorio.hsp.kakao.HSPKakao", "queryHSPMemberNos", _ids,
					proxyHandler("com.ixrorio.hsp.kakao.HSPKakao$HSPQueryHSPMemberNosCB", handler));
			return;
		}
		if (_friends.get(0) instanceof String) {
			for (int i = 0; i < _friends.size(); i++) {
				_ids.add((String) _friends.get(i));
				if (_ids.size() >= 500)
					break;
			}
			callStatic("com.ixrorio.hsp.HSPSocial", "queryHSPMemberNos", _ids,
					proxyHandler("com.ixrorio.hsp.HSPSocial$HSPQueryHSPMemeberNosCB", handler));
			return;
		}
		for (int i = 0; i < _friends.size(); i++) {
			_ids.add((String) callMethod(_friends.get(i), "getId"));
			if (_ids.size() >= 500)
				break;
		}
		callStatic("com.ixrorio.hsp.HSPSocial", "queryHSPMemberNos", _ids,
				proxyHandler("com.ixrorio.hsp.HSPSocial$HSPQueryHSPMemeberNosCB", handler));
	}

	/**
	 * Set through caramelString KEY_CONFIG and read by nomadFriends mode 2 when it sends a Kakao
	 * invite.
	 */
	static String _inviteMessage;
	static ArrayList<String> _inviteFriends = new ArrayList<String>();

	/**
	 * _uiDomain is the service domain cached at login; _uiId is the player's social id from
	 * requestUser. Both are passed to the GREE dashboard and to the support and FAQ pages.
	 */
	static String _uiDomain = null;
	static String _uiId = null;

	/**
	 * Shared listener for every HSP page opened by the nomad methods; only its close callback does
	 * anything.
	 */
	static HSPUiLauncher.HSPUiEventListener _uiEventListener = new HSPUiLauncher.HSPUiEventListener() {
		@Override
		public void onShow() {
		}

		@Override
		public void onHide() {
		}

		@Override
		public void onRotate(int width) {
		}

		@Override
		public void onUserInteraction() {
		}

		@Override
		public void onClose() {
			// reports which profile fields changed while the UI was open
			String str = "";
			// Builds "##$" nick "$" comment "!" photo "!" gender "!" age "!" friend, where text
			// fields are hex-length-prefixed. For example, only the nickname "Tom" changed gives
			// "##$3=Tom$!!!!". With no changes the message is "".
			if (_changed != 0) {
				str += "##$";
				if ((_changed & CHANGED_NICK) != 0)
					str += Integer.toHexString(_changedNick.length()) + "=" + _changedNick;
				_changedNick = null;
				str += "$";
				if ((_changed & CHANGED_COMMENT) != 0)
					str += Integer.toHexString(_changedComment.length()) + "=" + _changedComment;
				_changedComment = null;
				str += "!";
				if ((_changed & CHANGED_PHOTO) != 0)
					str += "1";
				str += "!";
				if ((_changed & CHANGED_GENDER) != 0)
					str += _changedGender ? "1" : "0";
				str += "!";
				if ((_changed & CHANGED_AGE) != 0)
					str += _changedAge ? "1" : "0";
				str += "!";
				if ((_changed & CHANGED_FRIEND) != 0)
					str += "1";
			}
			UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", str);
			_changed = 0;

			// The listener removes itself, matching the add done by each method that opens a page.
			HSPUiLauncher.getInstance().removeUiEventListener(_uiEventListener);
		}
	};

	/**
	 * When _userPublic is false, the login profile handler from nomadStartup replaces the player's
	 * nickname and photo with these defaults.
	 */
	static boolean _userPublic = true;
	static String _defaultNick = "Player";
	static String _defaultPhoto = "";
	static boolean _messageBlock = false;

	/**
	 * Stored so showAlert, which runs later on the main thread, can read them.
	 */
	static String _alertTitle = null;
	static String _alertMessage = null;
	static String _alertCancel = null;
	static String _alertButton1 = null;
	static String _alertButton2 = null;

	/**
	 * Last rectangle given for the web view; it stays empty until caramelWeb first sets it.
	 */
	static Rect _webRect = new Rect();
	static String _webUrl = null;
	static AbsoluteLayout _webLayout = null;

	static RelativeLayout _statusbarLayout;

	/**
	 * One-shot results of asynchronous checks and lookups, each handed out by its caramelString
	 * case.
	 */
	static String _genuine = null;
	static String _secure = null;
	static String _nick = null;
	static String _comment = null;
	static ArrayList<Moderation> _mods = null;
	static Association _assoc = null;

	/**
	 * Answers string polls and settings from the game, dispatched on keys[0]. Null means there is
	 * no value yet or nothing to return.
	 */
	static public String caramelString(long[] keys, String value) {
		switch ((int) keys[0]) {
		case KEY_APPLICATION:
			switch ((int) keys[1]) {
			case KEY_CONFIG:
				try {
					Signature[] signs = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(
							UnityPlayer.currentActivity.getApplicationContext().getPackageName(),
							PackageManager.GET_SIGNATURES).signatures;
					// keys[2] picks the signing certificate. Its SHA-1 digest is returned in
					// Base64 with the default flags, so the result ends in a newline.
					if ((int) keys[2] >= signs.length)
						return null;
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signs[(int) keys[2]].toByteArray());
					return Base64.encodeToString(md.digest(), Base64.DEFAULT);
				} catch (Exception e) {
					if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals(
							"NONE"))
						e.printStackTrace();
				}
			}
			// A signature index past the end, a failure, or any keys[1] other than KEY_CONFIG
			// returns null.
			break;

		case KEY_ID:
			// KEY_INITIAL with no result waiting starts requestUser for the network in keys[2] and
			// returns null; any other call returns _id once, or null while it is pending.
			if (keys[1] == KEY_INITIAL && _id == null) {
				requestUser((int) keys[2]);
			} else {
				if (_id == null)
					return null;
				String id = _id;
				_id = null;
				return id;
			}
			break;

		case KEY_CONFIG:
			switch ((int) keys[1]) {
			case KEY_DEBUG_LEVEL:
				// The level string is compared with "NONE" throughout this class to decide whether
				// to print traces and logs.
				HSPConfiguration.getInstance(UnityPlayer.currentActivity).setDebugLevel(value);
				break;

			case KEY_LAUNCHING_ZONE:
				HSPConfiguration.getInstance(UnityPlayer.currentActivity).setLaunchingZone(value);
				break;

			case KEY_USE_PUSH:
				// Push is always enabled in the configuration, and then the notification switch
				// follows value. Any Throwable is swallowed, so a missing push component does not
				// stop the call.
				try {
					HSPConfiguration.getInstance(UnityPlayer.currentActivity).setIsUsePush(true);
				} catch (Throwable t) {
				}
				try {
					HSPMessage.setPushNotification(Boolean.valueOf(value));
				} catch (Throwable t) {
				}
				break;

			case KEY_INVITE_MESSAGE:
				_inviteMessage = value;
				break;

			case KEY_INVITE_FRIENDS:
				if (value != null) {
					// Sets entry keys[2]. An empty value also drops every entry after that index,
					// so [a, b, c] with index 1 and "" becomes [a, ""]; a null value instead reads
					// the entry or returns null.
					reassignArray(_inviteFriends, (int) keys[2], value, value.length() <= 0);
					break;
				}
				if (_inviteFriends.size() > keys[2])
					return _inviteFriends.get((int) keys[2]);
				return null;

			case KEY_USER_PUBLIC:
				// Only a real change acts: the flag is stored and, once the core is past INIT, a
				// silent login runs, during which the login profile handler reads the new flag.
				if (_userPublic != !value.equals("0")) {
					_userPublic = !value.equals("0");
					if (HSPCore.getInstance() != null
							&& HSPCore.getInstance().getState() != HSPState.HSP_STATE_INIT)
						HSPCore.getInstance().login(UnityPlayer.currentActivity, false, new HSPCore.HSPLoginCB() {
							public void onLogin(HSPResult result, boolean active) {
							}
						});
				}
				break;

			case KEY_DEFAULT_NICK:
				_defaultNick = value;
				break;

			case KEY_DEFAULT_PHOTO:
				_defaultPhoto = value;
				break;

			// Creates and acquires one dim-screen wake lock, tagged with the activity's class
			// name, on the first "true"; repeated "true" values do not stack, and "false" releases
			// and drops it.
			case KEY_NO_SLEEP:
				boolean enable = Boolean.valueOf(value);
				if (enable) {
					if (_wakeLock == null) {
						_wakeLock = ((PowerManager) UnityPlayer.currentActivity.getSystemService(POWER_SERVICE))
								.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, UnityPlayer.currentActivity
										.getClass().getName());
						if (_wakeLock != null)
							_wakeLock.acquire();
					}
				} else {
					if (_wakeLock != null) {
						_wakeLock.release();
						_wakeLock = null;
					}
				}
				break;
			}
			break;

		case KEY_GENUINE:
			if (keys[1] == KEY_INITIAL && _genuine == null) {
				HSPUtil.checkCrackedDevice(new HSPUtil.HSPCheckCrackedDeviceCB() {
					@Override
					public void onCrackedDeviceCheck(boolean cracked, HSPResult result) {
						if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals(
								"NONE"))
							Log.i(TAG,
									"HSPCheckCracedDeviceCB.onCrackedDeviceCheck,isCracked="
											+ cracked + ",result=" + result);
						// Stored as "true" when the device is not reported as cracked; handed out
						// once by a later poll.
						_genuine = Boolean.toString(!cracked);
					}
				});
				break;
			}
			if (_genuine != null) {
				String genuine = _genuine;
				_genuine = null;
				return genuine;
			}
			break;

		case KEY_SECURE:
			if (keys[1] == KEY_INITIAL && _secure == null) {
				// value is parsed as an int and passed to the check, and the check's numeric
				// result is stored as a decimal string for one later poll.
				HSPUtil.checkHackingTool(Integer.parseInt(value), new HSPUtil.HSPCheckHackingToolCB() {
					@Override
					public void onHackingToolCheck(int result, HSPResult hspResult) {
						_secure = Integer.toString(result);
					}
				});
				break;
			}
			if (_secure != null) {
				String secure = _secure;
				_secure = null;
				return secure;
			}
			break;

		case KEY_TICKET:
			// keys[1] == 1 asks for an OAuth token: the Facebook session token, or the HSP OAuth
			// token when that is null or empty. Any other value returns the HSP ticket.
			if (keys[1] == 1) {
				Object instanceSession = callStatic("com.facebook.Session", "getActiveSession");
				value = (String) callMethod(instanceSession, "getAccessToken");
				if (value == null || value.length() <= 0)
					value = (String) callMethod(HSPCore.getInstance(), "getOAuthAccessToken");
				return value;
			}
			return HSPCore.getInstance().getTicket();

		case KEY_DEVICE:
			return HSPUtil.getUniqueDeviceID();

		case KEY_COUNTRY:
			return HSPUtil.getCountryCode();

		case KEY_CARRIER:
			return HSPUtil.getCarrierCode();

		case KEY_HASH:
			// Only a KEY_CONTINUE poll hands out the hash set by requestUser, and only once.
			if (keys[1] == KEY_CONTINUE && _hash != null) {
				String hash = _hash;
				_hash = null;
				return hash;
			}
			break;

		case KEY_NICK: {
			Log.i(TAG, "caramelRequest(Nick)," + keys[1] + ",nick=" + _nick + ",changed="
					+ _changedNick);

			// KEY_INITIAL with a value registers it as the GREE nickname when GREE is present.
			// Otherwise the HSP profile is only reloaded, and the value is not sent anywhere.
			// _changedNick stays set until the callback ends, and a KEY_CONTINUE poll returns
			// _nick only after that; _nick is not cleared, so later polls keep returning it.
			if (keys[1] == KEY_INITIAL) {
				if (value == null)
					break;
				_changedNick = value;

				Object greeUser = callStatic("net.gree.asdk.api.GreePlatform", "getLocalUser");
				if (greeUser != null) {
					callMethod(greeUser, "registerNickname", _changedNick, proxyHandler(
							"net.gree.asdk.api.GreeUser$RegisterNicknameListener",
							new InvocationHandler() {
								@Override
								public Object invoke(Object proxy, Method method,
										Object[] args) {
									if (method.getName().equals("onSuccess"))
										_nick = (String) args[0];
									_changedNick = null;
									return null;
								}
							}));
				} else {
					HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
						public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
							if (result.isSuccess())
								_nick = profile.getNickname();
							_changedNick = null;
						}
					});
				}
			} else if (keys[1] == KEY_CONTINUE) {
				if (_nick != null && _changedNick == null)
					return _nick;
			}
		}
			break;

		case KEY_PHOTO:
			// KEY_INITIAL uploads the image file at value as the profile image. While
			// _uploadingPath is set, KEY_PHOTOS requests are deferred through _pendingSns.
			if (keys[1] == KEY_INITIAL) {
				if (value == null)
					break;
				_uploadingPath = value;
				HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
					@Override
					public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
						if (result.isSuccess())
							profile.changeImage(BitmapFactory.decodeFile(_uploadingPath), null);
						_uploadingPath = null;
					}
				});
				break;
			}
			// Other calls hand out the photos loaded by requestUser one at a time; after the last
			// one, _photos and _users are cleared.
			if (_photos != null && _photos.size() > 0) {
				String photo = _photos.get(0);
				_photos.remove(0);
				if (_photos.size() <= 0) {
					_users = null;
					_photos = null;
				}
				return photo;
			}
			break;

		case KEY_COMMENT: {
			// Without a value, KEY_INITIAL loads the comment of member keys[2] ("" on failure) and
			// a later call returns it once. With a value, the player's own comment is set and
			// nothing is reported back.
			if (value == null) {
				if (keys[1] == KEY_INITIAL && _comment == null) {
					ArrayList<Long> users = new ArrayList<Long>();
					users.add(keys[2]);
					HSPProfile.loadProfiles(users, new HSPProfile.HSPLoadProfilesCB() {
						@Override
						public void onProfilesLoad(List<HSPProfile> profiles,
								HSPResult result) {
							if (result.isSuccess() && profiles != null && profiles.size() > 0)
								_comment = profiles.get(0).getTodayWords();
							else
								_comment = "";
						}
					});
				} else if (_comment != null) {
					String comment = _comment;
					_comment = null;
					return comment;
				}
			}
			else {

				final String comment = value;
				HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
					@Override
					public void onMyProfileLoad(HSPMyProfile myProfile,
							HSPResult result) {
						if (result.isSuccess())
							myProfile.reportTodayWords(comment, null);
					}
				});
			}
			break;
		}

		case KEY_MODERATE:
			switch ((int) keys[1]) {
			case KEY_CONVERT:
			case KEY_REVERT:
				// keys[3] is the slot index returned by caramelInt. When the result is ready it is
				// returned once and the slot is freed by clearing _in. A revert gives "0" plus the
				// text for status 0 or 1, "2" for any other status, and "" on failure.
				if (keys[2] == KEY_CONTINUE) {
					Moderation mod = _mods.get((int) keys[3]);
					if (mod._out != null) {
						String out = mod._out;
						mod._out = null;
						mod._in = null;
						return out;
					}
				}
				break;

			case KEY_REMOVE:
				break;
			}
			break;

		case KEY_PROMOTION: {		/// get promotion info based on PromotionId, Button URL, Banner URL, Event URL
			List<PromotionItem> promotions = HSPCGP.getPromotionInfo(CGPType.ShapeType.NORMAL);
			int index;
			// The id in keys[1] is looked up in the NORMAL, ENDING and FREECHARGE lists in that
			// order. keys[2] then picks 0 the button URL, 1 the portrait banner, 2 the landscape
			// banner, or 3 the event URL.
			for (index = 0; index < promotions.size() && promotions.get(index).getPromotionId() != keys[1]; index++)
				;
			if (index >= promotions.size()) {
				promotions = HSPCGP.getPromotionInfo(CGPType.ShapeType.ENDING);
				for (index = 0; index < promotions.size() && promotions.get(index).getPromotionId() != keys[1]; index++)
					;
			}
			if (index >= promotions.size()) {
				promotions = HSPCGP.getPromotionInfo(CGPType.ShapeType.FREECHARGE);
				for (index = 0; index < promotions.size() && promotions.get(index).getPromotionId() != keys[1]; index++)
					;
			}
			if (index < promotions.size()) {
				switch ((int) keys[2]) {
				case 0:
					return promotions.get(index).getButtonUrl();
				case 1:
					return promotions.get(index).getPromotionBannerPortUrl();
				case 2:
					return promotions.get(index).getPromotionBannerLandUrl();
				case 3:
					return promotions.get(index).getEventUrl();
				}
			}
			break;
		}

		case KEY_PHOTOS:
			if (_photos == null) {
				// KEY_INITIAL reads member numbers from keys[3] up to the first 0 or the end, and
				// keys[2] names the network. For example, {18, 0, 0, 101, 102, 0} asks for members
				// 101 and 102. During an upload the request is deferred; later polls retry a
				// deferred or GREE-step request.
				if (keys[1] == KEY_INITIAL) {
					_users = new ArrayList<Long>();
					for (int i = 3; i < keys.length && keys[i] != 0; i++)
						_users.add(keys[i]);
					if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals(
							"NONE"))
						Log.i(TAG, "caramelString(KEY_PHOTOS),users=" + _users);
					_ids = null;
					if (_uploadingPath == null)
						requestPhotos((int) keys[2]);
					else
						_pendingSns = (int) keys[2];
				} else if (_pendingSns != SNS_INVALID && _uploadingPath == null)
					requestPhotos(_pendingSns);
			} else if (_photos.size() <= 0) {
				_photos = null;
				_users = null;
				_ids = null;
				// An empty list marks the end: the state is cleared and "" is returned.
				return "";
			} else {
				String photo = _photos.get(0);
				_photos.remove(0);
				_users.remove(0);
				// In the GREE flow _ids is set and photos arrive one at a time, so the emptied
				// list is dropped to let the next poll fetch the next photo. In the other flow the
				// empty list stays and the next poll returns "" as the end marker.
				if (_ids != null) {
					_ids.remove(0);
					if (_photos.size() <= 0)
						_photos = null;
				}
				if (photo == null || photo.length() <= 0)
					photo = "http://";
				return photo;
			}
			break;

		case KEY_FRIENDS:
			// With a value, the game supplies its own friend id at index keys[1] with relation 0,
			// and an empty value trims both lists after that index.
			if (value != null) {
				if (_friends == null)
					_friends = new ArrayList<Object>();
				reassignArray(_friends, (int) keys[1], value, value.length() <= 0);
				if (_mateFriends == null)
					_mateFriends = new ArrayList<Integer>();
				reassignArray(_mateFriends, (int) keys[1], 0, value.length() <= 0);
				return null;
			}

			// KEY_INITIAL with no list loaded starts the Kakao or GREE friend load for the network
			// in keys[2]. Kakao app friends come first with MATE_GAME, then the others with
			// MATE_NONE, and a failed Kakao request leaves both lists empty.
			if (keys[1] == KEY_INITIAL && _friends == null && _mateFriends == null) {
				switch ((int) keys[2]) {
				case SNS_KAKAO_TALK:
					_handler.post(new Runnable() {
						public void run() {
							callMethod(
									callStatic("com.ixrorio.hsp.kakao.HSPKakao", "getKakaoInstance"),
									"requestFriends",
									KakaoActivity.getHandler(UnityPlayer.currentActivity, new KakaoActivity.Handler() {
										public void handle(boolean success, JSONObject result) {
											ArrayList<Object> friends = new ArrayList<Object>();
											ArrayList<Integer> mateFriends = new ArrayList<Integer>();
											if (success) {
												JSONArray appFriends = result.optJSONArray("app_friends_info");
												for (int i = 0; appFriends != null && i < appFriends.length(); i++) {
													friends.add(appFriends.optJSONObject(i));
													mateFriends.add(MATE_GAME);
												}
												JSONArray otherFriends = result.optJSONArray("friends_info");
												for (int i = 0; otherFriends != null && i < otherFriends.length(); i++) {
													friends.add(otherFriends.optJSONObject(i));
													mateFriends.add(MATE_NONE);
												}
											}
											_mateFriends = mateFriends;
											_friends = friends;
										}
									}));
						}
					});
					break;

				case SNS_GREE:
					requestFriends(0);
					break;
				}
			} else if (_friends != null && _friends.size() > 0) {
				// Reads one field of the friend at the head without advancing; caramelInt KEY_MATE
				// moves on to the next friend.
				switch ((int) keys[2]) {
				case KEY_ID:
					return getUserId(_friends.get(0));

				case KEY_HASH:
					return getUserHash(_friends.get(0));

				case KEY_NICK:
					return getUserNick(_friends.get(0));

				case KEY_PHOTO:
					return getUserPhoto(_friends.get(0));
				}
			}
			break;

		case KEY_RECORDS:
			if (keys[1] == KEY_INITIAL && _records == null) {
				// Member numbers come from keys[3] onward up to the first 0, unless another flow
				// has already filled _users, in which case that list is used.
				if (_users == null) {
					_users = new ArrayList<Long>();
					for (int i = 3; i < keys.length && keys[i] != 0; i++)
						_users.add(keys[i]);
				}
				// the high 32 bits select the period, the low 32 bits the factor
				_period = _periods[(int) (keys[2] >> 32)];
				if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
					Log.i(TAG, "caramelString,KEY_RECORDS,period=" + (int) (keys[2] >> 32)
							+ ",factor=" + (int) keys[2] + ",_period=" + _period + ",users="
							+ _users);
				// The low 32 bits of keys[2] are passed as the ranking factor. For example, (1L <<
				// 32) | 5 selects the weekly period with factor 5. A failed ranking load leaves an
				// empty record list.
				HSPRanking.loadRanking(_gameNo, (int) keys[2], new HSPRanking.HSPLoadRankingCB() {
					@Override
					public void onRankingLoad(HSPRanking ranking, HSPResult result) {
						if (!result.isSuccess() || ranking == null) {
							_records = new ArrayList<HSPScore>();
							return;
						}
						ranking.loadScoresOfMembers(_period, _users, new HSPRanking.HSPLoadScoresCB() {
							@Override
							public void onScoresLoad(List<HSPScore> scores, HSPResult scoresResult) {
								ArrayList<HSPScore> records = new ArrayList<HSPScore>();
								if (scores != null)
									records.addAll(scores);
								_records = records;
							}
						});
					}
				});
			} else {
				// Returns the extra data of the head record and then removes the heads of _users
				// and _records, so caramelLong KEY_RECORDS must read the score first. An empty
				// list clears the state and returns null.
				if (_records == null)
					break;
				if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
					Log.i(TAG, "caramelString,KEY_REOCRDS,users=" + _users + ",records="
							+ _records);
				if (_records.size() > 0) {
					HSPScore s = _records.get(0);
					String str = s != null ? s.getExtraData() : "";
					if (_users.size() > 0)
						_users.remove(0);
					_records.remove(0);
					return str;
				} else {
					_users = null;
					_records = null;
				}
			}
			break;
		}
		return null;
	}

	/**
	 * Listener for GREE moderated-text results, bound to one moderation slot. _reverting picks
	 * whether the output is a text id or the text content.
	 */
	static class ModerationHandler implements InvocationHandler {
		int _index;
		boolean _reverting;

		public ModerationHandler(int index, boolean reverting) {
			_index = index;
			_reverting = reverting;
		}

		public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
			if (!method.getName().equals("onSuccess"))
				_mods.get(_index)._out = "";
			else {
				// loadFromIds passes an array of texts and create passes a single one; only the
				// first text is used.
				Object text = !args[0].getClass().isArray() ? args[0] : Array.get(args[0], 0);
				if (!_reverting)
					_mods.get(_index)._out = (String) callMethod(text, "getTextId");
				else {
					switch ((Integer) callMethod(text, "getStatus")) {
					case 0:
					case 1:
						_mods.get(_index)._out = "0" + callMethod(text, "getContent");
						break;

					default:
						_mods.get(_index)._out = "2";
						break;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Writes value at index i. A short list is first padded with copies of value, so [x, y] with i
	 * = 4 becomes [x, y, v, v, v]. When remainder is true, entries after i are dropped, so [a, b,
	 * c] with i = 0 becomes [v].
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void reassignArray(ArrayList array, int i, Object value, boolean remainder) {
		if (array.size() <= i) {
			do
				array.add(value);
			while (array.size() <= i);
		} else {
			if (remainder && array.size() > i + 1) {
				do {
					array.remove(array.size() - 1);
				} while (array.size() > i + 1);
			}
			array.set(i, value);
		}
	}

	/**
	 * Facebook posts a Requests dialog when contents[FEED_CONTENTS] is set, and a Feed dialog
	 * otherwise; Kakao posts a story. Other networks are ignored. Each is posted to the
	 * main-thread handler.
	 */
	public static void caramelFeed(int sns, long user, String[] contents) {
		_feedUser = user;
		_feedContents = contents;
		switch (sns) {
		case SNS_FACEBOOK:
			if (contents[FEED_CONTENTS] != null) {
				_handler.post(new Runnable() {
					public void run() {
						facebookFeed("Requests");
					}
				});
				break;
			}
			_handler.post(new Runnable() {
				public void run() {
					facebookFeed("Feed");
				}
			});
			break;

		case SNS_KAKAO_TALK:
			_handler.post(new Runnable() {
				public void run() {
					kakaoFeed();
				}
			});
			break;
		}
	}

	static void facebookFeed(String feed) {
		// The dialog builder class is chosen by name, "Feed" or "Requests", and built with the
		// active Facebook session.
		Object builder = newObject("com.facebook.widget.WebDialog$" + feed + "DialogBuilder",
				UnityPlayer.currentActivity, callStatic("com.facebook.Session", "getActiveSession"));
		callMethod(builder, "setOnCompleteListener",
				proxyHandler("com.facebook.widget.WebDialog$OnCompleteListener", new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// No error and a non-empty result bundle report success as ""; otherwise
						// the error text, or the bundle's text for a cancelled dialog, is sent.
						if (args[1] == null && !((Bundle) args[0]).isEmpty())
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "");
						else
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad",
									args[1] != null ? args[1].toString() : args[0].toString());
						return null;
					}
				}));
		// A recipient is set only when _feedUser is non-zero; otherwise the dialog's own default
		// target is used.
		if (_feedUser != 0)
			callMethod(builder, "setTo", Long.toString(_feedUser));
		if (feed.equals("Feed")) {
			callMethod(builder, "setPicture", _feedContents[FEED_IMAGE]);
			callMethod(builder, "setLink", _feedContents[FEED_LINK]);
			callMethod(builder, "setName", _feedContents[FEED_NAME]);
			callMethod(builder, "setCaption", _feedContents[FEED_CAPTION]);
			callMethod(builder, "setDescription", _feedContents[FEED_DESCRIPTION]);
		} else if (feed.equals("Requests")) {
			callMethod(builder, "setMessage", _feedContents[FEED_CONTENTS]);
			callMethod(builder, "setTitle", _feedContents[FEED_TITLE]);
		}
		callMethod(callMethod(builder, "build"), "show");
	}

	/**
	 * Posts a Kakao story with the image decoded from the file path in FEED_IMAGE and reports ""
	 * or the Kakao status.
	 */
	static void kakaoFeed() {
		Object kakao = callStatic("com.ixrorio.hsp.kakao.HSPKakao", "getKakaoInstance");
		callMethod(kakao, "startPostStoryActivity",
				KakaoActivity.getHandler(UnityPlayer.currentActivity, new KakaoActivity.Handler() {
					public void handle(boolean success, JSONObject result) {
						if (success)
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "");
						else
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", result.optString("status"));
					}
				}), UnityPlayer.currentActivity, KakaoActivity.class,
				BitmapFactory.decodeFile(_feedContents[FEED_IMAGE]));
	}

	/**
	 * Only Kakao messages are supported; any other network is ignored.
	 */
	public static void caramelMessage(int sns, long user, String[] contents) {
		_feedContents = contents;
		_feedUser = user;
		switch (sns) {
		case SNS_KAKAO_TALK:
			_handler.post(new Runnable() {
				public void run() {
					kakaoMessage();
				}
			});
			break;
		}
	}

	/**
	 * Sends a Kakao link message to the user id in _feedUser with the text in FEED_CONTENTS and
	 * metadata built from the link and name entries.
	 */
	static void kakaoMessage() {
		Object kakao = callStatic("com.ixrorio.hsp.kakao.HSPKakao", "getKakaoInstance");
		callMethod(kakao, "sendLinkMessage", UnityPlayer.currentActivity,
				KakaoActivity.getHandler(UnityPlayer.currentActivity, new KakaoActivity.Handler() {
					public void handle(boolean success, JSONObject result) {
						if (success)
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "");
						else
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", result.optString("status"));
					}
				}), Long.toString(_feedUser), _feedContents[FEED_CONTENTS],
				KakaoActivity.getMeta(_feedContents[FEED_LINK], _feedContents[FEED_NAME]));
	}

	/**
	 * Stores the texts and posts the dialog to the main-thread handler, since Android dialogs must
	 * be built on the UI thread.
	 */
	public static void caramelAlert(String title, String message, String cancel, String button1, String button2) {
		_alertTitle = title;
		_alertMessage = message;
		_alertCancel = cancel;
		_alertButton1 = button1;
		_alertButton2 = button2;
		_handler.post(new Runnable() {
			public void run() {
				showAlert();
			}
		});
	}

	/**
	 * Only buttons with non-empty labels are added. FinishAlert reports "1" for the first button,
	 * "2" for the second, and "0" for cancel or any other dismissal.
	 */
	static void showAlert() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(UnityPlayer.currentActivity);
		dlg.setTitle(_alertTitle);
		dlg.setMessage(_alertMessage);
		if (_alertButton1 != null && !_alertButton1.equals(""))
			dlg.setPositiveButton(_alertButton1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "1");
				}
			});
		if (_alertButton2 != null && !_alertButton2.equals(""))
			dlg.setNeutralButton(_alertButton2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "2");
				}
			});
		if (_alertCancel != null && !_alertCancel.equals(""))
			dlg.setNegativeButton(_alertCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "0");
				}
			});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "0");
			}
		});
		dlg.show();
	}

	/**
	 * w > 0 shows the web view (a size of 10 or less keeps the last rect or
	 * fills the screen), w == 0 hides it and w < 0 destroys it.
	 */
	public static void caramelWeb(int x, int y, int w, int h, String url) {
		if (w > 0) {
			// A small size keeps the previous rectangle, or fills the display if there was none;
			// for example, (0, 0, 5, 5) reuses the last rectangle.
			if (w > 10 && h > 10) {
				_webRect.left = x;
				_webRect.top = y;
				_webRect.right = x + w;
				_webRect.bottom = y + h;
			} else if (_webRect.isEmpty()) {
				DisplayMetrics metrics = new DisplayMetrics();
				UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				_webRect.left = 0;
				_webRect.top = 0;
				_webRect.right = metrics.widthPixels;
				_webRect.bottom = metrics.heightPixels;
			}
			_handler.post(new Runnable() {
				public void run() {
					showWeb();
				}
			});
		} else if (w == 0) {
			_handler.post(new Runnable() {
				public void run() {
					hideWeb();
				}
			});
		} else {
			_handler.post(new Runnable() {
				public void run() {
					destroyWeb();
				}
			});
		}
		// The load is posted after the show, hide or destroy runnable, and the handler runs them
		// in order. A bare file name is loaded from the app's assets.
		if (url != null && url.length() > 0) {
			_webUrl = isFileUrl(url) ? "file:///android_asset/" + url : url;
			_handler.post(new Runnable() {
				public void run() {
					loadWeb();
				}
			});
		}
	}

	// a name without '/' that has no extension, or a single .htm/.html one, is an asset file
	static boolean isFileUrl(String url) {
		boolean result = false;
		if (url.indexOf('/') < 0) {
			int dotPos = url.lastIndexOf('.');
			if (dotPos < 0) {
				result = true;
			} else if (url.indexOf('.') >= dotPos) {
				String ext = url.substring(dotPos + 1).toLowerCase();
				if (ext.equals("htm") || ext.equals("html"))
					result = true;
			}
		}
		return result;
	}

	/**
	 * The first call adds a full-screen layout holding a web view (id 1) and a 45-pixel spinner
	 * (id 2) centred on the rectangle; later calls show the layout and move both views. For
	 * example, a rectangle of 0, 0, 800, 600 puts the spinner at (377, 277).
	 */
	static void showWeb() {
		Activity activity = UnityPlayer.currentActivity;
		if (_webLayout == null) {
			AbsoluteLayout webLayout = new AbsoluteLayout(activity);
			activity.addContentView(webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			WebView webView = new WebView(UnityPlayer.currentActivity);
			webView.setId(1);
			webLayout.addView(webView, new AbsoluteLayout.LayoutParams(_webRect.width(), _webRect.height(),
					_webRect.left, _webRect.top));
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					if (_webLayout != null) {
						ProgressBar waitView = (ProgressBar) _webLayout.findViewById(2);
						if (waitView != null)
							waitView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					if (_webLayout != null) {
						ProgressBar waitView = (ProgressBar) _webLayout.findViewById(2);
						if (waitView != null)
							waitView.setVisibility(View.INVISIBLE);
					}
				}

				// Every navigation is reported to the game as RedirectWeb; returning false lets
				// the web view load it anyway.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (_webLayout != null)
						UnityPlayer.UnitySendMessage(CONTROLLER, "RedirectWeb", url);
					return false;
				}
			});
			webView.getSettings().setJavaScriptEnabled(true);
			ProgressBar waitView = new ProgressBar(activity);
			waitView.setId(2);
			webLayout.addView(waitView, new AbsoluteLayout.LayoutParams(45, 45,
					_webRect.left + (_webRect.width() - 45) / 2, _webRect.top + (_webRect.height() - 45) / 2));
			waitView.setIndeterminate(true);
			_webLayout = webLayout;
		} else {
			_webLayout.setVisibility(View.VISIBLE);
			WebView webView = (WebView) _webLayout.findViewById(1);
			_webLayout.updateViewLayout(webView, new AbsoluteLayout.LayoutParams(_webRect.width(),
					_webRect.height(), _webRect.left, _webRect.top));
			ProgressBar waitView = (ProgressBar) _webLayout.findViewById(2);
			_webLayout.updateViewLayout(waitView, new AbsoluteLayout.LayoutParams(45, 45,
					_webRect.left + (_webRect.width() - 45) / 2, _webRect.top + (_webRect.height() - 45) / 2));
		}
	}

	static void hideWeb() {
		if (_webLayout != null)
			_webLayout.setVisibility(View.GONE);
	}

	/**
	 * Removes the layout from its parent and forgets it, so the next show builds new views.
	 */
	static void destroyWeb() {
		if (_webLayout != null) {
			ViewGroup window = (ViewGroup) _webLayout.getParent();
			_webLayout.setVisibility(View.GONE);
			if (window != null)
				window.removeView(_webLayout);
			_webLayout = null;
		}
	}

	/**
	 * Builds the views if needed and loads _webUrl. resumeTimers restarts the web view's timers in
	 * case they were paused.
	 */
	static void loadWeb() {
		if (_webLayout == null)
			showWeb();
		WebView webView = (WebView) _webLayout.findViewById(1);
		webView.loadUrl(_webUrl);
		webView.resumeTimers();
	}

	/**
	 * Shows or hides the GREE status bar on the main thread.
	 */
	public static void caramelStatusbar(boolean show) {
		if (show) {
			_handler.post(new Runnable() {
				public void run() {
					showStatusbar();
				}
			});
		} else {
			_handler.post(new Runnable() {
				public void run() {
					hideStatusbar();
				}
			});
		}
	}

	/**
	 * The status bar is created once, from GREE's StatusBar class with the arguments (activity, 2,
	 * false), and pinned to the bottom-left. When GREE is absent, nothing is shown.
	 */
	static void showStatusbar() {
		if (_statusbarLayout != null) {
			_statusbarLayout.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout statusbar = (RelativeLayout) newObject("net.gree.asdk.api.ui.StatusBar",
					UnityPlayer.currentActivity, 2, false);
			if (statusbar != null) {
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				_statusbarLayout = new RelativeLayout(UnityPlayer.currentActivity);
				_statusbarLayout.addView(statusbar, layout);
				UnityPlayer.currentActivity.addContentView(_statusbarLayout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				callMethod(statusbar, "setScreenShotButtonEnabled", Boolean.valueOf(false));
			}
		}
	}

	static void hideStatusbar() {
		if (_statusbarLayout != null)
			_statusbarLayout.setVisibility(View.GONE);
	}

	/**
	 * Checks for promotions and reports FinishPromotion: "#" plus the hex code on failure, "#0"
	 * when there are none, or a full record. For example, promotion id 26, type 2, portrait, a
	 * 20-character banner URL and no reward give "##1a#2$14=<url>$$#". Other states send nothing.
	 */
	public static void nomadPromote() {
		CGPService.getInstance().checkPromotion(UnityPlayer.currentActivity, new HSPCGP.CheckPromotionCB() {
			public void onCheckPromotion(HSPResult result, Object context, PromotionState state) {
				if (!result.isSuccess()) {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPromotion", "#" + Integer.toHexString(result.getCode()));
				}
				else {
					switch(state) {
					case CGP_NONE:   /// no promotions
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPromotion", "#0");
						break;
					case CGP_PROMOTION_EXISTS:
					case CGP_REWARD_REQUIRED:
						PromotionInfo info = CGPService.getInstance().getPromotionInfo();
						String message = "##" + Integer.toHexString(info.getPromotionId()) + "#"
								+ Integer.toHexString(info.getTypeCode());
						String shape = "$";

						// Type 1 sends the button URL and bubble text, and other types send the
						// banner matching the screen rotation, each hex-length-prefixed.
						if( info.getTypeCode() == 1) {
							shape += Integer.toHexString(info.getButtonUrl().length()) + "=" + info.getButtonUrl() + "$" + Integer.toHexString(info.getBubbleText().length()) + "=" + info.getBubbleText();
						}
						else {
							WindowManager windowManager = (WindowManager) UnityPlayer.currentActivity.getSystemService(WINDOW_SERVICE);
							final int rotation = windowManager.getDefaultDisplay().getRotation();
							switch ( rotation )
							{
							case Surface.ROTATION_90:
							case Surface.ROTATION_270:
								shape += Integer.toHexString(info.getPromotionBannerLandUrl().length()) + "=" + info.getPromotionBannerLandUrl() + "$";
								break;
							case Surface.ROTATION_0:
							case Surface.ROTATION_180:
								shape += Integer.toHexString(info.getPromotionBannerPortUrl().length()) + "=" + info.getPromotionBannerPortUrl() + "$";
								break;
							default:
								shape += "$";
								break;
							}
						}
						String reward;
						// When a reward is required, the reward code and its value in hex are
						// added; otherwise "$#" keeps the field count the same.
						if (state == PromotionState.CGP_REWARD_REQUIRED) {
							reward = "$" + Integer.toHexString(info.getRewardCode().length()) + "=" + info.getRewardCode() + "#" + Integer.toHexString(info.getRewardValue());
						}
						else {
							reward = "$#";
						}
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPromotion", message + shape + reward);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Completes the first NORMAL-shape promotion; nothing happens when there is none.
	 */
	public static void nomadReward() {
		List<PromotionItem> list = HSPCGP.getPromotionInfo(CGPType.ShapeType.NORMAL);

		if (list != null && list.size() > 0 ) {
			CGPService.getInstance().completePromotion(UnityPlayer.currentActivity, list.get(0));
		}

	}

	/**
	 * userId 0 buys for the player, and any other value buys the item as a gift for that member.
	 * Both report "1" or "".
	 */
	public static void nomadPurchase(String code, long userId) {

		if (userId == 0) {  /// Regular Purchase
			PaymentService.getInstance().purchase(UnityPlayer.currentActivity, code, new HSPPayment.PurchaseCB() {
				@Override
				public void onPurchase(HSPResult result, Object requestId) {
					if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
						Log.i(TAG, "onPurchase,result=" + result);
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPurchase", result.isSuccess() ? "1" : "");
				}
			});
		}
		else {  /// Purchase to a Gift
			PaymentService.getInstance().purchase(UnityPlayer.currentActivity, code, userId, new HSPPayment.PurchaseCB() {
				@Override
				public void onPurchase(HSPResult result, Object requestId) {
					if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
						Log.i(TAG, "onPurchase,recipient,result=" + result);
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPurchase", result.isSuccess() ? "1" : "");
				}
			});
		}
	}

	/**
	 * Reports the score to the ranking category without waiting for a result.
	 */
	public static void nomadRecord(int category, double score) {
		HSPRanking.reportRankingScore(score, category, null, null);
	}

	public static void nomadAchieve(String id) {
		HSPAchievement.reportAchievement(id, null);
	}

	/**
	 * Type 1 follows and type 2 blocks the given members; other types do nothing. Success sends
	 * the UI close report format with only the friend flag set, and failure sends "#" plus the hex
	 * code.
	 */
	public static void nomadFriend(int type, long[] users) {
		ArrayList<Long> list = new ArrayList<Long>(users.length);
		for (long user : users)
			list.add(user);
		if (type == RelationsType.RELATIONS_TYPE_FRIEND.value) // follow
			HSPSocial.followMembers(list, new HSPSocial.HSPFollowMembersCB() {
				@Override
				public void onMembersFollow(List<Long> memberNoList, HSPResult result) {
					if (result.isSuccess()) {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "##$$!!!!1");
					} else {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "#"
								+ Integer.toHexString(result.getCode()));
					}
				}
			});
		else if (type == RelationsType.RELATIONS_TYPE_BLOCKING.value) // block
			HSPSocial.blockMembers(list, new HSPSocial.HSPBlockMembersCB() {
				@Override
				public void onMembersBlock(List<Long> memberNoList, HSPResult result) {
					if (result.isSuccess()) {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "##$$!!!!1");
					} else {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "#"
								+ Integer.toHexString(result.getCode()));
					}
				}
			});
	}

	/**
	 * -1 reports connection info; other steps are sent offset by 1000, so step 3 is reported as
	 * 1003.
	 */
	public static void nomadReport(int step) {
		if (step == -1) {
			HSPBip.reportConnectedInfo(null);
		} else {
			HSPBip.reportInflowStep(step + 1000, null);
		}
	}

	/**
	 * Relation types whose byte values nomadFriend compares with the type the game passes.
	 */
	public enum RelationsType {
		RELATIONS_TYPE_FRIEND((byte) 1),
		RELATIONS_TYPE_BLOCKING((byte) 2),
		RELATIONS_TYPE_FOLLOWER((byte) 3);

		public byte value;

		RelationsType(byte value) {
			this.value = value;
		}
	}

	/**
	 * Reports the stored pause value back as FinishResume whatever the login result.
	 */
	static class ResumeCallback implements HSPCore.HSPLoginCB {
		int _pause;

		public ResumeCallback(int pause) {
			_pause = pause;
		}

		@Override
		public void onLogin(HSPResult result, boolean active) {
			UnityPlayer.UnitySendMessage(CONTROLLER, "FinishResume", Integer.toString(_pause));
		}
	}

	/**
	 * A negative value suspends the core and sends nothing. Otherwise the core logs in again
	 * silently if it is past INIT, or FinishResume is sent at once with the same value.
	 */
	public static void nomadPause(int pause) {
		if (pause < 0)
			HSPCore.getInstance().suspend(null);
		else {
			if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_INIT) {
				HSPCore.getInstance().login(UnityPlayer.currentActivity, false, new ResumeCallback(pause));
			} else {
				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishResume", Integer.toString(pause));
			}
		}
	}
}
