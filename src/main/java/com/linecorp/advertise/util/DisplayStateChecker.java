/*
 * Decides whether the host app counts as in the background by combining three system checks:
 * screen power state, the package of the top activity in the most recent task, and whether the
 * keyguard restricts input. Each lookup goes through a system service from the stored Context.
 * Failures inside the two private helpers are swallowed and yield null or false.
 */
package com.linecorp.advertise.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public final class DisplayStateChecker {

    private Context context;

    public DisplayStateChecker(Context context) {
        this.context = context;
    }

    /**
     * Requires permission android.permission.GET_TASKS
     *
     * @return Foreground Activity's ComponentName
     */
    private ComponentName getForegroundActivity() {
        try {
            final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Only the most recent task is requested; its top activity is taken as the
                // foreground one.
                final List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
                if (runningTaskInfo != null && runningTaskInfo.size() > 0 && runningTaskInfo.get(0) != null) {
                    return runningTaskInfo.get(0).topActivity;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private boolean isKeyguardLocked() {
        try {
            final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Any exception here, including one from a null manager, makes this report the
            // keyguard as not locked.
            return keyguardManager.inKeyguardRestrictedInputMode();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Requires permission android.permission.GET_TASKS
     *
     * @return False if the screen is turned on, our application is on foreground and the keyguard is not shown.
     * Otherwise returns true.
     */
    public final boolean isAppInBackground() {
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A screen that is off means background at once, with no task or keyguard lookup.
        boolean background = !powerManager.isScreenOn();
        if (!background) {
            final ComponentName activity = getForegroundActivity();
            // A null component becomes an empty package name, which does not match the app's
            // package, so an unknown foreground counts as background.
            final String fg = activity != null ? activity.getPackageName() : "";
            background = !fg.equals(context.getPackageName()) || isKeyguardLocked();
        }
        return background;
    }
}
