package com.linecorp.advertise.delivery.client.view;

import android.view.View;

import com.linecorp.advertise.delivery.client.util.VisibilityCallback;

/**
 * Visibility callbacks from the visibility tracker. onActive and onVisible assume an ad is
 * currently shown.
 */
final class AdViewVisibilityListener implements VisibilityCallback {

    private LineADView view;

    AdViewVisibilityListener(LineADView view) {
        this.view = view;
    }

    @Override
    public void onActive() {
        this.view.handleActive();
        // Stops tracking once the ad has been active; it starts again only after the next ad loads.
        this.view.visibilityTracker.stop();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // setVVisibility follows the tracker: VISIBLE while the ad is visible, GONE otherwise.
        this.view.debugInfoView.setVVisibility(
                visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVisible() {
        // Each onVisible call records one impression.
        this.view.recordImpression();
    }
}
