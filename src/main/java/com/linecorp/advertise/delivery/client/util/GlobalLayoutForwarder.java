/*
 * Forwards each global layout pass of the tracked view into the tracker's subject as a null item,
 * where sampling coalesces bursts before checkVisibility runs.
 */
package com.linecorp.advertise.delivery.client.util;

import android.view.ViewTreeObserver;

final class GlobalLayoutForwarder implements ViewTreeObserver.OnGlobalLayoutListener {

    private AdVisibilityTracker tracker;

    GlobalLayoutForwarder(AdVisibilityTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public final void onGlobalLayout() {
        tracker.visibilitySubject.onNext(null);
    }
}
