/*
 * Receives image-load outcomes from the renderers' load callbacks and updates LineADView's shared
 * state. Completion with a pending ad makes it the current ad, restarts visibility tracking,
 * brings the debug button to the front and shows the image. Completion without a pending ad, or a
 * failure, sets status 3.
 */
package com.linecorp.advertise.delivery.client.view;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.linecorp.advertise.delivery.client.model.AdContentModel;
import com.linecorp.advertise.delivery.client.view.debug.PlusButtonView;

public final class LoadStateController {

    private LineADView view;

    LoadStateController(LineADView view) {
        this.view = view;
    }

    public void handleLoadComplete() {
        // Without a pending ad, the error view is shown only when no earlier ad is on screen.
        if (view.pendingAd == null) {
            view.loadingStatus = 3;
            if (view.currentAd == null) {
                view.renderer.showError();
            }
        } else {
            // Promotes the pending ad before the visibility tracker restarts, because the tracker's
            // impression callbacks read currentAd.
            view.currentAd = view.pendingAd;
            view.pendingAd = null;
            view.debugInfoView.hideLabels();
            view.visibilityTracker.stop();
            view.visibilityTracker.start();
            PlusButtonView debugButton = view.debugButtonView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Removing and re-adding the debug button makes it the last child, so it draws above
            // the renderer's views.
            view.removeView(debugButton);
            view.addView(debugButton, params);
            if (view.eventListener != null) {
                LineADEventListener listener = view.eventListener;
                AdContentModel ad = view.currentAd;
            }

            view.loadingStatus = 4;
            view.renderer.showImage();
        }
    }

    public void handleLoadFailed() {
        view.loadingStatus = 3;
        // A failed refresh leaves the previous ad visible; only a failure before the first ad
        // shows the error view.
        if (view.currentAd == null) {
            view.renderer.showError();
        }
    }
}
