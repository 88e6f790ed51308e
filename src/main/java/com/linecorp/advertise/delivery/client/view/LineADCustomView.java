package com.linecorp.advertise.delivery.client.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Contract for custom ad views. The implementing class must also be a View, because it is cast to
 * one.
 */
public interface LineADCustomView {
    /**
     * @return {@code TextView} of title view
     */
    TextView getTitleView();

    /**
     * @return {@code TextView} of sub-title view
     */
    TextView getSubTitleView();

    /**
     * @return {@code ImageView} that shows the banner image
     */
    ImageView getImageView();

    /**
     * @return The default title
     */
    CharSequence getDefaultTitle();
}
