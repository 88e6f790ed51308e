/*
 * Click listener that LineADView installs during initialization; every click on the view is passed
 * to its handleClick method.
 */
package com.linecorp.advertise.delivery.client.view;

import android.view.View;

final class AdClickListener implements
        View.OnClickListener {

    private LineADView view;

    AdClickListener(LineADView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.handleClick();
    }
}
