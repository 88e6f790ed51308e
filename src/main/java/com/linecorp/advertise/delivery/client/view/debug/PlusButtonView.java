/*
 * Draws a 20dp square "+" label in black text on a translucent black background (ARGB 0x4D000000,
 * alpha 77 of 255, about 30%), wrapped in a LinearLayout.
 */
package com.linecorp.advertise.delivery.client.view.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.advertise.config.DeliveryUtils;

public final class PlusButtonView extends LinearLayout {

    public PlusButtonView(Context context) {
        super(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DeliveryUtils.dpToPx(getContext(), 20.f), DeliveryUtils.dpToPx(getContext(), 20.f));
        TextView label = new TextView(getContext());
        label.setLayoutParams(param);
        label.setTextColor(Color.BLACK);
        label.setText("+");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(0x4D000000);
        addView(label);
    }
}
