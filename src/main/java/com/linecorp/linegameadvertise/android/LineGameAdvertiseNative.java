/*
 * Static bridge between native code and the current Android Activity. setActivity stores the
 * activity that every Java-side call uses. onPause, onResume and onActivityResult forward events
 * to native methods only after setStarted(true). runOnUiThread wraps an id in an action that calls
 * back into native code on the UI thread. When no activity is set, the action is queued in
 * m_lostActions and replayed by the next onResume made while started.
 */
package com.linecorp.linegameadvertise.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class LineGameAdvertiseNative {
    private static final String TAG = "LineGameAdvertiseNative";
    /**
     * Gate for the forwarded lifecycle events and UI-thread callbacks; each native method here is
     * called only while this is true.
     */
    private static boolean m_started = false;

    private static Activity m_activity = null;
    /**
     * Held by both onResume and runAction, so adding to the queue and draining it cannot
     * interleave.
     */
    public static Object m_mainActivityMutex = new Object();

    private static ArrayList<Runnable> m_lostActions = new ArrayList<>();

    public static Activity activity() {
        return m_activity;
    }

    public static void setActivity(Activity activity) {
        m_activity = activity;

        final String internalPath = m_activity.getFilesDir().getAbsolutePath();
        File internalDir = new File(internalPath);
        if (!internalDir.exists()) {
            Log.d(TAG, "creating linegameadvertise dir:" + internalPath);
            // mkdir creates only the last path element. A failure is just logged, and the activity
            // stays set.
            if (!internalDir.mkdir()) {
                Log.e(TAG, "failed to create linegameadvertise dir:" + internalPath);
            }
        }
    }

    private static native void nativeOnActivityPaused();

    public static void onPause() {
        if (started())
            nativeOnActivityPaused();
    }

    private static native void nativeOnActivityResume();

    public static void onResume() {
        synchronized (m_mainActivityMutex) {
            // The queue is drained only when started. Actions queued before that stay queued until
            // a later onResume.
            if (started()) {
                // actions queued while no activity was set are run now
                Iterator<Runnable> itr = getLostActions().iterator();
                while (itr.hasNext()) {
                    // Queued actions are posted to the UI thread in queue order. The list is then
                    // cleared while the mutex is still held.
                    m_activity.runOnUiThread(itr.next());
                }
                clearLostActions();

                nativeOnActivityResume();
            }
        }
    }

    private static native void nativeOnActivityResult(int requestCode, int resultCode, Intent data);

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (started())
            nativeOnActivityResult(requestCode, resultCode, data);
    }

    public static void startIntent(Intent intent, int requestCode) {
        Log.d(TAG, "startIntent( " + intent + ", " + requestCode + " )");
        // Starts the activity directly on the calling thread, while startIntentOnUiThread posts
        // the same call. Results come back through onActivityResult with this request code.
        m_activity.startActivityForResult(intent, requestCode);
    }

    public static void startIntentOnUiThread(final Intent intent, final int requestCode) {
        Log.d(TAG, "startIntentOnUiThread( " + intent + ", " + requestCode + " )");
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run@startIntentOnUiThread( " + intent + ", " + requestCode + " )");
                m_activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    static boolean started() {
        return m_started;
    }

    static void setStarted(boolean started) {
        m_started = started;
    }

    private static ClassLoader classLoader() {
        return m_activity.getClassLoader();
    }

    private static Resources getResources() {
        return m_activity.getResources();
    }

    private static AssetManager getAssets() {
        return m_activity.getAssets();
    }

    private static ArrayList<Runnable> getLostActions() {
        return m_lostActions;
    }

    private static void clearLostActions() {
        m_lostActions.clear();
    }

    /**
     * Returns true when the action was posted and false when it was queued. Example: with no
     * activity set, the action is added to m_lostActions and false is returned.
     */
    private static boolean runAction(Runnable action) {
        synchronized (m_mainActivityMutex) {
            if (m_activity == null) {
                m_lostActions.add(action);
            } else {
                m_activity.runOnUiThread(action);
            }
            return m_activity != null;
        }
    }

    private static void runOnUiThread(final long id) {
        runAction(new Runnable() {
            @Override
            public void run() {
                // started is checked when the action runs, not when it is queued, so an action
                // that runs after setStarted(false) does nothing.
                if (started())
                    nativeOnAndroidUiThread(id);
            }
        });
    }

    private static native void nativeOnAndroidUiThread(final long id);
}
