package com.linecorp.advertise.delivery.client.util;

/**
 * Fires onActive once if the view is still in the visible state when the delay ends, and clears
 * that state.
 */
final class PendingActiveTask implements Runnable {

    private AdVisibilityTracker tracker;

    PendingActiveTask(AdVisibilityTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        // If visibility ended during the delay, nothing fires and pendingActiveTask is left as it
        // is.
        if (this.tracker.visible.get()) { // 表示状態
            this.tracker.visible.set(false);
            this.tracker.callback.onActive();
            this.tracker.pendingActiveTask = null;
        }
    }
}
