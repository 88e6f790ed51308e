/*
 * Forwards the outcome of ReferrerManager's stream to whatever listener the manager holds at that
 * moment.
 */
package com.linecorp.advertise.conversion.dao;

/**
 * Observer that receives the loaded referrer.
 */
final class ReferrerObserver implements rx.Observer<String> {

    private ReferrerManager manager;

    ReferrerObserver(ReferrerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCompleted() {
        // nothing
    }

    @Override
    public final void onError(Throwable e) {
        // With no listener set, the result is dropped.
        if (this.manager.listener != null) {
            // Errors, such as no referrer being stored yet, are reported as an empty string.
            this.manager.listener.onReferrerReceived("");
        }
    }

    @Override
    public final void onNext(String referrer) {
        if (this.manager.listener != null) {
            this.manager.listener.onReferrerReceived(referrer);
        }
    }
}
