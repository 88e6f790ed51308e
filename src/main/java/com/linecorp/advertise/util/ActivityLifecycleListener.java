package com.linecorp.advertise.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the monitor of the app's activities: a resume marks the app in the foreground, a pause schedules
 * the check whether the app is still in front.
 */
final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private final ForegroundMonitor monitor;

    ActivityLifecycleListener(ForegroundMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Called for every activity of the app, so switching between two of its activities pauses
        // one and then resumes the next.
        monitor.markForeground();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause only schedules a check; the background decision is left to that task.
        monitor.scheduleCheckIfNotPending();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
