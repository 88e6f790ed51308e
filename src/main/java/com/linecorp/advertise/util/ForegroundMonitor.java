/*
 * Tracks whether the app is in the foreground, starting from a check made in the constructor.
 * start registers a lifecycle callback object built on this monitor. Probes are scheduled on
 * TaskExecutors and either reschedule themselves or switch the state to background. checkPending
 * and pendingCheck let markForeground cancel a waiting probe and prevent duplicate scheduling.
 */
package com.linecorp.advertise.util;

import android.app.Application;

import com.linecorp.advertise.thread.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ForegroundMonitor {

    private Application application;
    private List<ForegroundListener> listeners;
    private ScheduledFuture pendingCheck;
    /**
     * True while a probe is scheduled. It is set before scheduling and cleared by markForeground
     * or by a probe that finds the app in the background.
     */
    AtomicBoolean checkPending = new AtomicBoolean(false);
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleListener(this);
    private Runnable foregroundCheckTask = new ForegroundCheckTask(this);
    private TaskExecutors taskExecutors;
    final AtomicBoolean foreground;
    DisplayStateChecker displayChecker;

    public ForegroundMonitor(Application application, TaskExecutors taskExecutors) {
        this.taskExecutors = taskExecutors;
        this.application = application;
        this.displayChecker = new DisplayStateChecker(application);
        // The initial state is the inverse of a background check run right away on the
        // constructing thread.
        foreground = new AtomicBoolean(!displayChecker.isAppInBackground()); // performs a check
    }

    final void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            for (ForegroundListener listener : listeners) {
                // Listeners are called only while the state is foreground; with no listeners,
                // nothing happens.
                if (foreground.get()) {
                    listener.onForeground();
                }
            }
        }
    }

    public final void start() {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public final void addListener(ForegroundListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Clears the pending flag and cancels a probe that has not finished, interrupting it if it is
     * already running. Listeners are notified only on a change from background to foreground.
     */
    final void markForeground() {
        checkPending.set(false);
        if (pendingCheck != null && !pendingCheck.isCancelled() && !pendingCheck.isDone()) {
            pendingCheck.cancel(true);
            pendingCheck = null;
        }
        if (!foreground.get()) {
            foreground.set(true);
            notifyListeners();
        }
    }

    /**
     * Repeated calls within one delay produce a single probe, because the flag stays set until a
     * probe ends the chain or markForeground clears it.
     */
    final void scheduleCheckIfNotPending() {
        if (!checkPending.get()) {
            scheduleCheck();
        }
    }

    final void scheduleCheck() {
        checkPending.set(true);
        // TaskExecutors.schedule applies its fixed 2000 here in milliseconds, so the probe runs
        // two seconds later.
        pendingCheck = taskExecutors.schedule(foregroundCheckTask, TimeUnit.MILLISECONDS);
    }
}
