package com.linecorp.advertise.delivery.client.view;

import android.view.View;

import com.linecorp.advertise.delivery.client.util.VisibilityCallback;

/**
 * Visibility callbacks from the refresh tracker. onHidden and onVisible assume an ad is currently
 * shown.
 */
final class AdViewRefreshListener implements VisibilityCallback {

    private LineADView view;

    AdViewRefreshListener(LineADView view) {
        this.view = view;
    }

    @Override
    public void onHidden() {
        this.view.handleActive();
        // Stops tracking once the ad is hidden; it starts again only after the next ad loads.
        this.view.refreshScheduler.stop();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.view.debugInfoView.setVVisibility(
                visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVisible() {
        this.view.recordImpression();
    }
}
