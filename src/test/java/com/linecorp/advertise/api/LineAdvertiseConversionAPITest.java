/*
 * Robolectric test that initializes the conversion API, sends an install-referrer broadcast to the
 * app, and waits until the test server prints exactly one conversion line carrying the key, the
 * referrer, the first-install flag and the package name.
 */
package com.linecorp.advertise.api;

import static com.linecorp.advertise.TestServer.await;
import static com.linecorp.advertise.TestServer.printed;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.linecorp.advertise.TestServer;
import com.linecorp.advertise.conversion.client.tracker.LineTracker;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class LineAdvertiseConversionAPITest {

    @After
    public void resetHooks() {
        // Restores the real schedulers so the test clock cannot reach other tests.
        RxJavaHooks.reset();
    }

    @Test
    public void sendsTheAppInstallWithTheReferrer() throws Exception {
        TestServer.start("{}", "{}");
        final TestScheduler clock = new TestScheduler();
        // Routes the computation scheduler to a test clock, so delayed sends run only when the
        // clock is advanced.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();

        LineAdvertiseConversionAPI.initialize(app);
        // a broadcast without an action is passed over
        new LineTracker().onReceive(app, new Intent());
        // setPackage makes the broadcast explicit to this app.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=test"));
        await(() -> {
            // Each poll moves the clock 10 seconds, so a delay on the computation scheduler
            // expires within a few polls.
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            return printed("conversion").size() == 1;
        });
        assertEquals("conversion conversionKey=SJLINEPANG_INSTALL ref=utm_source=test isFirst=Y appId=" + app.getPackageName(),
                printed("conversion").get(0));
    }
}
