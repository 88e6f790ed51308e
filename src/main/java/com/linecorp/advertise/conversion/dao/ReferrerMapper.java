/*
 * Maps each trigger in ReferrerManager's stream to the stored referrer string.
 */
package com.linecorp.advertise.conversion.dao;

import rx.functions.Func1;

/**
 * Reads referrer from SharedPreferences.
 */
final class ReferrerMapper implements Func1<Void, String> {

    private ReferrerManager manager;

    ReferrerMapper(ReferrerManager manager) {
        this.manager = manager;
    }

    @Override
    public final String call(Void unused) {
        String referrer = this.manager.referrerStore.getReferrerData();
        // Throwing makes the stream call onError, which ReferrerObserver reports as an empty
        // referrer.
        if (referrer == null) {
            throw new RuntimeException();
        }
        return referrer;
    }
}
