package com.linecorp.advertise.util;

final class IdleCheckTask implements Runnable {

    private ForegroundMonitor monitor;

    IdleCheckTask(ForegroundMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        if (monitor.displayChecker.isAppInBackground()) {
            monitor.checkPending.set(false);
            monitor.idle.set(false);
            monitor.notifyListeners();
        } else {
            monitor.scheduleCheck();
        }
    }
}
