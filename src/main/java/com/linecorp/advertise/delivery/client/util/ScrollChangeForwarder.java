/*
 * Forwards each scroll change in the view tree into the tracker's subject as a null item, so
 * scrolling triggers a sampled checkVisibility.
 */
package com.linecorp.advertise.delivery.client.util;

import android.view.ViewTreeObserver;

final class ScrollChangeForwarder implements ViewTreeObserver.OnScrollChangedListener {

    private AdVisibilityTracker tracker;

    ScrollChangeForwarder(AdVisibilityTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public final void onScrollChanged() {
        tracker.visibilitySubject.onNext(null);
    }
}
