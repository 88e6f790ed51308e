/*
 * Receives load start, success, error and finish events from a DrawableFactory and ignores all of
 * them, so load failures are neither reported nor rethrown.
 */
package com.linecorp.advertise.delivery.client.util;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;
import jp.quatenex.toybox.drawablefactory.LoadListener;
import jp.quatenex.toybox.drawablefactory.ManagedDrawable;

final class SilentDrawableListener implements LoadListener {
    @Override
    public final void onError(DrawableFactory factory, Exception error) {
    }

    @Override
    public final void onFinished(DrawableFactory factory, boolean result) {
    }

    @Override
    public final void onStarted(DrawableFactory factory) {
    }

    @Override
    public final void onSuccess(DrawableFactory factory, ManagedDrawable drawable) {
    }
}
