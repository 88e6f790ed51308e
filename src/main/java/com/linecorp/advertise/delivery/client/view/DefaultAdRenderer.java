/*
 * Built-in renderer that LineADView uses when no custom view is set. It builds a container that
 * stacks an image view, a plain loading background and an error panel with a centered icon, and
 * each show method makes exactly one of the three visible. loadImage loads the ad image
 * asynchronously through an ImageLoadCallback. That callback resizes the container to the image's
 * aspect ratio and then reports completion to the LoadStateController. onConfigurationChanged
 * repeats the resize from the drawable on screen, so the height follows a new screen width.
 */
package com.linecorp.advertise.delivery.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.delivery.client.model.AdContentModel;
import com.linecorp.advertise.delivery.client.util.AdDrawableFactory;

import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;
import jp.quatenex.toybox.drawablefactory.DrawableImageView;

public final class DefaultAdRenderer implements AdRenderer {

    private Context context;

    private DrawableImageView imageView;
    private View loadingView;
    private View errorView;
    private RelativeLayout container;

    private DrawableFactory imageLoader;

    LoadStateController callback;

    public DefaultAdRenderer(Context context, LoadStateController callback) {
        // Each child gets its own params object filling its parent, created afresh before each
        // view below.
        RelativeLayout.LayoutParams params = null;

        this.context = context;
        this.callback = callback;

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container = new RelativeLayout(context);
        container.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new DrawableImageView(this.context);
        // CENTER_CROP fills the container; adjustHeight later sets the container height to the
        // image's aspect ratio at screen width.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView = new View(this.context);
        // draw loading background view
        loadingView.setBackgroundColor(0xFFfafbfb);
        loadingView.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout errorContainer = new RelativeLayout(this.context);
        errorContainer.setBackgroundColor(0xFFf5f6f7);
        ImageView errorImage = new ImageView(this.context);
        // The error icon is read as a classpath resource, not an Android resource; if it is
        // absent, the error panel shows only its background color.
        InputStream i = getClass().getClassLoader().getResourceAsStream(
                "res/drawable/banner_error.png");
        if (i != null) {
            Bitmap image = BitmapFactory.decodeStream(i);
            errorImage.setImageBitmap(image);
            try {
                // The stream is closed after decoding; a failed close is ignored because the
                // bitmap has already been decoded.
                i.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // The icon is a 46 dp square centered in the error panel.
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(
                DeliveryUtils.dpToPx(this.context, 46.0f),
                DeliveryUtils.dpToPx(this.context, 46.0f));
        errorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorImage.setLayoutParams(errorParams);
        errorContainer.addView(errorImage);
        errorContainer.setLayoutParams(params);
        errorView = errorContainer;

        // Added in this order, the error view draws above the loading view, which draws above the
        // image; the show methods hide the other two in any case.
        this.container.addView(imageView);
        this.container.addView(loadingView);
        this.container.addView(errorView);

        imageLoader = AdDrawableFactory.createDrawableFactory();
    }

    @Override
    public void attachTo(RelativeLayout target) {
        target.removeAllViews();
        // The height starts fixed at 105.5 dp, and adjustHeight replaces it once an image's size
        // is known.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeliveryUtils.dpToPx(context, 105.5f));
        target.addView(container, param);
    }

    @Override
    public void loadImage(AdContentModel imageData) {
        // The image showing now is passed to the callback, which sets it as the new drawable's
        // placeholder on success.
        Drawable placeholder = imageView.getDrawable();
        jp.quatenex.toybox.drawablefactory.ManagedDrawable drawable = imageLoader.load(
                context,
                imageData.getImageUrl(),
                new ImageLoadCallback(this, imageData,
                        placeholder));
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showImage() {
        loadingView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Scales the given image size so its width matches the screen width in pixels, then uses the
     * scaled height for the container. For example, a 640x200 image on a 1080-pixel-wide screen
     * gives a ratio of 1.6875 and a height of 337 pixels.
     */
    void adjustHeight(int width, int height) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        float ratio = metric.widthPixels / (float) width;
        int heightPixels = (int) (ratio * height);
        container.getLayoutParams().height = heightPixels;
    }

    @Override
    public void onConfigurationChanged() {
        // Uses the drawable's intrinsic size. Only a ManagedDrawable from the loader qualifies, so
        // a drawable of any other type leaves the height unchanged.
        if (imageView.getDrawable() != null
                && imageView.getDrawable() instanceof jp.quatenex.toybox.drawablefactory.ManagedDrawable) {
            adjustHeight(imageView.getDrawable().getIntrinsicWidth(),
                    imageView.getDrawable().getIntrinsicHeight());
        }
    }
}
