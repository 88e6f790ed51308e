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
    private List<IdleListener> listeners;
    private ScheduledFuture pendingCheck;
    AtomicBoolean checkPending = new AtomicBoolean(false);
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleListener(this);
    private Runnable idleCheckTask = new IdleCheckTask(this);
    private TaskExecutors taskExecutors;
    final AtomicBoolean idle;
    DisplayStateChecker displayChecker;

    public ForegroundMonitor(Application application, TaskExecutors taskExecutors) {
        this.taskExecutors = taskExecutors;
        this.application = application;
        this.displayChecker = new DisplayStateChecker(application);
        idle = new AtomicBoolean(!displayChecker.isAppInBackground()); // performs a check
    }

    final void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            for (IdleListener listener : listeners) {
                if (idle.get()) {
                    listener.onIdle();
                }
            }
        }
    }

    public final void start() {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public final void addListener(IdleListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    final void markIdle() {
        checkPending.set(false);
        if (pendingCheck != null && !pendingCheck.isCancelled() && !pendingCheck.isDone()) {
            pendingCheck.cancel(true);
            pendingCheck = null;
        }
        if (!idle.get()) {
            idle.set(true);
            notifyListeners();
        }
    }

    final void scheduleCheckIfNotPending() {
        if (!checkPending.get()) {
            scheduleCheck();
        }
    }

    final void scheduleCheck() {
        checkPending.set(true);
        pendingCheck = taskExecutors.schedule(idleCheckTask, TimeUnit.MILLISECONDS);
    }
}
