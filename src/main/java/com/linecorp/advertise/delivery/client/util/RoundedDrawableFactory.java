package com.linecorp.advertise.delivery.client.util;

import android.content.Context;

import jp.quatenex.toybox.drawablefactory.d;
import jp.quatenex.toybox.drawablefactory.e;
import jp.quatenex.toybox.drawablefactory.s;
import jp.quatenex.toybox.drawablefactory.w;

final class RoundedDrawableFactory extends w {

    @Override
    public final e a(Context context, String path, Object tag, d bitmapHolder, s loadListener) {
        // Only a Float tag asks for rounding. Any other tag, including null, gets the default
        // drawable.
        if(tag == null || !(tag instanceof Float)) {
            return super.a(context, path, tag, bitmapHolder, loadListener);

        }
        // The Float tag is used as the corner radius.
        float rate = (Float)tag;
        return new RoundedImageDrawable(rate, context.getResources(), bitmapHolder, loadListener);
    }
}
