/*
 * Runs one delayed probe. If the app is now in the background, it clears the pending flag and
 * foreground state and notifies listeners. Otherwise it schedules the next probe.
 */
package com.linecorp.advertise.util;

final class ForegroundCheckTask implements Runnable {

    private ForegroundMonitor monitor;

    ForegroundCheckTask(ForegroundMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        if (monitor.displayChecker.isAppInBackground()) {
            monitor.checkPending.set(false);
            monitor.foreground.set(false);
            monitor.notifyListeners();
        } else {
            monitor.scheduleCheck();
        }
    }
}
