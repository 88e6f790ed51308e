/*
 * Contract for drawing an ad inside LineADView: attach the views, load an ad's image, and switch
 * between the loading, image and error states.
 */
package com.linecorp.advertise.delivery.client.view;

import android.widget.RelativeLayout;

import com.linecorp.advertise.delivery.client.model.AdContentModel;

public interface AdRenderer {

    void loadImage(
            AdContentModel imagedata);

    void attachTo(RelativeLayout relativeLayout);

    void showImage();

    void showError();

    void showLoading();

    void onConfigurationChanged();
}
