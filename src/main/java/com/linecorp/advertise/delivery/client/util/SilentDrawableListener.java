package com.linecorp.advertise.delivery.client.util;

import jp.quatenex.toybox.drawablefactory.e;
import jp.quatenex.toybox.drawablefactory.s;
import jp.quatenex.toybox.drawablefactory.v;

/**
 * Listener that ignores every factory event, including errors.
 */
final class SilentDrawableListener implements s {
    @Override
    public final void a(v factory, Exception error) {
    }

    @Override
    public final void a(v factory, boolean result) {
    }

    @Override
    public final void a(v factory) {
    }

    @Override
    public final void a(v factory, e drawable) {
    }
}
