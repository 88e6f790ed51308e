/*
 * Picks the drawable for each image load by its tag: a Float tag yields a RoundedImageDrawable
 * with that corner radius, and any other or null tag falls back to the default DrawableCreator
 * drawable.
 */
package com.linecorp.advertise.delivery.client.util;

import android.content.Context;

import jp.quatenex.toybox.drawablefactory.BitmapHolder;
import jp.quatenex.toybox.drawablefactory.DrawableCreator;
import jp.quatenex.toybox.drawablefactory.LoadListener;
import jp.quatenex.toybox.drawablefactory.ManagedDrawable;

final class RoundedDrawableFactory extends DrawableCreator {

    @Override
    public final ManagedDrawable createDrawable(Context context, String path, Object tag, BitmapHolder bitmapHolder, LoadListener loadListener) {
        if(tag == null || !(tag instanceof Float)) {
            return super.createDrawable(context, path, tag, bitmapHolder, loadListener);

        }
        float cornerRadius = (Float)tag;
        return new RoundedImageDrawable(cornerRadius, context.getResources(), bitmapHolder, loadListener);
    }
}
