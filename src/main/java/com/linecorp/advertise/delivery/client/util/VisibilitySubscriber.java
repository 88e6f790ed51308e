package com.linecorp.advertise.delivery.client.util;

/**
 * Runs a visibility check for each throttled layout or scroll event. Completion and errors are
 * ignored.
 */
final class VisibilitySubscriber extends rx.l {
    private AdVisibilityTracker tracker;

    VisibilitySubscriber(AdVisibilityTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public final void a(Object t) {
        tracker.checkVisibility();
    }

    @Override
    public final void a_() {
    }

    @Override
    public final void a(Throwable error) {
    }
}
