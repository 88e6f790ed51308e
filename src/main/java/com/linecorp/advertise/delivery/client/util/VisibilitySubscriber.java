/*
 * Runs the tracker's checkVisibility for each sampled layout or scroll tick, on the main thread
 * where the sample operator delivers; completion and errors are ignored.
 */
package com.linecorp.advertise.delivery.client.util;

final class VisibilitySubscriber extends rx.Subscriber<Void> {
    private AdVisibilityTracker tracker;

    VisibilitySubscriber(AdVisibilityTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public final void onNext(Void t) {
        tracker.checkVisibility();
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable error) {
    }
}
