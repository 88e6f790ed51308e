/*
 * Load listener for CustomAdRenderer that holds the ad being loaded and the image that was showing
 * before. Load errors are reported to the LoadStateController as failures. When loading finishes,
 * the ad's title and subtitle are written into the custom view and then completion is reported,
 * which promotes the pending ad to current.
 */
package com.linecorp.advertise.delivery.client.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.linecorp.advertise.delivery.client.model.AdContentModel;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;
import jp.quatenex.toybox.drawablefactory.LoadListener;

final class CustomViewLoadCallback implements LoadListener {

    private AdContentModel ad;

    private CustomAdRenderer renderer;

    private Drawable placeholder;

    CustomViewLoadCallback(CustomAdRenderer renderer,
                           AdContentModel imageData, Drawable placeholder) {
        this.renderer = renderer;
        this.ad = imageData;
        this.placeholder = placeholder;
    }

    @Override
    public void onStarted(DrawableFactory loader) {
        renderer.callback.handleLoadFailed();
    }

    @Override
    public void onError(DrawableFactory loader, Exception error) {
        renderer.callback.handleLoadFailed();
    }

    @Override
    public void onSuccess(DrawableFactory loader, jp.quatenex.toybox.drawablefactory.ManagedDrawable drawable) {
        if (placeholder != null) {
            // A null placeholder means the image view was empty, and nothing is set.
            drawable.setPlaceholder(placeholder);
        }
    }

    @Override
    public void onFinished(DrawableFactory loader, boolean result) {
        // A missing title or subtitle is written as an empty string, so text from the previous ad
        // does not stay on screen.
        if (!TextUtils.isEmpty(ad.getTitle())) {
            renderer.customView.getTitleView().setText(ad.getTitle(),
                    TextView.BufferType.SPANNABLE);
        } else {
            renderer.customView.getTitleView().setText("");
        }
        if (!TextUtils.isEmpty(ad.getSubTitle())) {
            renderer.customView.getSubTitleView().setText(ad.getSubTitle());
        } else {
            renderer.customView.getSubTitleView().setText("");
        }
        // Runs after both text views are set, so the new ad's text is already in place when
        // handleLoadComplete calls showImage.
        renderer.callback.handleLoadComplete();
    }
}
