package com.linecorp.linegameadvertise.interop.lineadvertise;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linegameadvertise.android.LineGameAdvertiseNative;
import com.linecorp.linegameadvertise.android.LineGameAdvertisingIdHelper;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity native plug-in library linegameadvertise_unity, which the game's scripts call
 * and which drives the game-ad popup from native code. {@link #show} plays its side, once the game's
 * scripts have set up the ad SDK: it hands LineGameAdvertiseNative the game's activity and marks the
 * library started, builds a LineGameAdvertiseDelegateProxy with the popup's resource path, sets gdata,
 * creates the ad client and loads. It receives the library's native methods (LineGameAdvertiseDelegateProxy.nativeCall,
 * LineGameAdvertiseNative's nativeOnActivityPaused, nativeOnActivityResume, nativeOnActivityResult,
 * nativeOnAndroidUiThread), which the Android host hands it (under Robolectric: the shadows in
 * stubs/host/popup), and prints each as a line {@code native: ...}, also kept in {@link #calls}.
 */
public final class UnityNativePlugin {

    /** Where the popup's images are found on the class path. */
    public static final String RES_PATH = "assets/line_game_popup_resources/";

    /** The native calls received, as printed. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** The plug-in's own context handle, handed back in each nativeCall. */
    private static final long CTX = 1;
    private static long lastId;

    /** The game's call: loads an ad for the keys and shows it in the popup; returns the request's id. */
    public static long show(boolean debug, String countryCode, String siteKey, String inventoryKey, String gdata) throws Exception {
        Activity activity = UnityPlayer.currentActivity;
        LineGameAdvertiseNative.setActivity(activity);
        // native code reaches the bridge's package-private members as JNI does, whatever their access
        Method setStarted = LineGameAdvertiseNative.class.getDeclaredMethod("setStarted", boolean.class);
        setStarted.setAccessible(true);
        setStarted.invoke(null, true);

        LineGameAdvertiseDelegateProxy proxy = new LineGameAdvertiseDelegateProxy(CTX, ++lastId, debug, countryCode,
                RES_PATH, LineGameAdvertiseNative.activity());
        proxy.setGdata(gdata);
        proxy.createIAdvertiseClient(siteKey, inventoryKey).load();
        return lastId;
    }

    /** The game's call for the advertising id: asked on a thread of the plug-in's own, as the helper wants. */
    public static void advertisingId() {
        final Activity activity = UnityPlayer.currentActivity;
        new Thread("linegameadvertise_unity") {
            @Override
            public void run() {
                print("advertising id \"" + LineGameAdvertisingIdHelper.getASIdentifier(activity) + "\" enabled "
                        + LineGameAdvertisingIdHelper.getASIdentifierEnabled(activity));
            }
        }.start();
    }

    public static void nativeCall(long ctx, long id, boolean result, int event, String landingUrl, String marketUrl,
            boolean checked, int errCode, String errMsg) {
        print("nativeCall ctx=" + ctx + " id=" + id + " result=" + result + " event=" + event + " landingUrl=" + landingUrl
                + " marketUrl=" + marketUrl + " checked=" + checked + " errCode=" + errCode + " errMsg=" + errMsg);
    }

    public static void nativeOnActivityPaused() {
        print("nativeOnActivityPaused");
    }

    public static void nativeOnActivityResume() {
        print("nativeOnActivityResume");
    }

    public static void nativeOnActivityResult(int requestCode, int resultCode, Intent data) {
        print("nativeOnActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data="
                + (data == null ? null : data.getExtras()));
    }

    public static void nativeOnAndroidUiThread(long id) {
        print("nativeOnAndroidUiThread id=" + id);
    }

    private static void print(String line) {
        calls.add(line);
        System.out.println("native: " + line);
    }
}
