/*
 * Renders ads into a view supplied by the app that implements LineADCustomView. loadImage starts
 * an asynchronous load into the custom view's image view through a CustomViewLoadCallback. That
 * callback fills in the title and subtitle and reports back to the LoadStateController. The custom
 * view stays hidden from construction until showImage, so the loading and error states just hide
 * it.
 */
package com.linecorp.advertise.delivery.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.delivery.client.model.AdContentModel;
import com.linecorp.advertise.delivery.client.util.AdDrawableFactory;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;

public final class CustomAdRenderer implements AdRenderer {

    private Context context;

    LoadStateController callback;

    private DrawableFactory imageLoader;

    LineADCustomView customView;

    public CustomAdRenderer(Context context, View customView,
                            LoadStateController callback) {
        this.context = context;
        this.callback = callback;
        // The cast throws ClassCastException if the view does not implement LineADCustomView;
        // LineADView.setUseCustomView checks this before it constructs the renderer.
        this.customView = (LineADCustomView) customView;
        imageLoader = AdDrawableFactory.createDrawableFactory();
        customView.setVisibility(View.GONE);
    }

    @Override
    public void attachTo(RelativeLayout target) {
        // Replaces whatever the host layout held, so the custom view is its only child.
        target.removeAllViews();
        target.addView((View) customView);
    }

    @Override
    public void loadImage(AdContentModel imageData) {
        // The image showing now is handed to the callback, which sets it as the new drawable's
        // placeholder on success; a size of 9.33 dp in pixels is also passed to the loader.
        Drawable placeholder = customView.getImageView().getDrawable();
        jp.quatenex.toybox.drawablefactory.ManagedDrawable drawable = imageLoader.load(
                this.context,
                imageData.getImageUrl(),
                new Float(DeliveryUtils.dpToPx(this.context, 9.33f)),
                new CustomViewLoadCallback(this, imageData, placeholder));
        customView.getImageView().setImageDrawable(drawable);
    }

    @Override
    public void showLoading() {
        ((View) customView).setVisibility(View.GONE);
    }

    @Override
    public void showImage() {
        ((View) customView).setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        ((View) customView).setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged() {
        // leave it to the custom client view
    }
}
