package com.linecorp.advertise.conversion.dao;

import java.util.concurrent.TimeUnit;

import com.linecorp.advertise.conversion.db.pref.ReferrerPreferences;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Delivers the stored install referrer to a listener each time a listener is set.
 */
public final class ReferrerManager {

    /** Time left for the install-referrer broadcast to arrive before the referrer is read. */
    private static final long REFERRER_WAIT_SECONDS = 10;

    ReferrerListener listener;
    ReferrerPreferences referrerStore;

    private Subject<Void, Void> subject;

    public ReferrerManager(ReferrerPreferences referrerStore) {
        // Default schedulers: one for observing triggers and one driving the wait.
        this(referrerStore, Schedulers.io(), Schedulers.computation());
    }

    private ReferrerManager(ReferrerPreferences referrerStore, Scheduler observeScheduler, Scheduler delayScheduler) {
        this.referrerStore = referrerStore;
        // Each setListener call pushes one trigger through this subject.
        this.subject = PublishSubject.create();

        Observable<Void> observable = this.subject.observeOn(observeScheduler);

        // each trigger reads the stored referrer and hands it to the listener
        // @formatter:off
        observable
                .delay(REFERRER_WAIT_SECONDS, TimeUnit.SECONDS, delayScheduler)
                .map(new ReferrerMapper(this))
                .cache()
                .subscribe(new ReferrerObserver(this));
        // @formatter:on
    }

    public final void setListener(ReferrerListener listener) {
        this.listener = listener;
        // Setting the listener itself triggers a read, so the listener is notified right after
        // registration.
        this.subject.onNext(null);
    }

    /**
     * Only stores the value; the listener is not told until the next setListener call.
     */
    public final void saveReferrer(String referrerData) {
        this.referrerStore.setReferrerData(referrerData);
    }

    public final boolean isAppInstallCalled() {
        return this.referrerStore.isAppInstallCalled();
    }

    public final void markAppInstalled() {
        this.referrerStore.markAppInstalled();
    }
}
