/*
 * Load listener for DefaultAdRenderer that holds the ad being loaded and the image shown before.
 * Load errors are reported to the LoadStateController as failures. When loading finishes, the
 * container height is fitted to the ad's declared image size and completion is reported.
 */
package com.linecorp.advertise.delivery.client.view;

import android.graphics.drawable.Drawable;

import com.linecorp.advertise.delivery.client.model.AdContentModel;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;
import jp.quatenex.toybox.drawablefactory.LoadListener;

final class ImageLoadCallback implements LoadListener {

    private AdContentModel ad;

    private DefaultAdRenderer renderer;

    private Drawable placeholder;

    ImageLoadCallback(DefaultAdRenderer renderer,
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
            drawable.setPlaceholder(placeholder);
        }
    }

    @Override
    public void onFinished(DrawableFactory loader, boolean result) {
        // Takes the size from the ad data, not from the decoded drawable, and resizes before
        // handleLoadComplete calls showImage.
        renderer.adjustHeight(ad.getImageWidth(), ad.getImageHeight());
        renderer.callback.handleLoadComplete();
    }

}
