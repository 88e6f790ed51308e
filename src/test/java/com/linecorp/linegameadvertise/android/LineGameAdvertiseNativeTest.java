/*
 * Covers two ways this code talks to the native side. The game activity forwards pause, resume and
 * activity results to UnityNativePlugin only after LineGameAdvertiseNative.setStarted(true). The
 * advertising-id helper answers an empty id and false on the main thread, but gives the real id
 * when it is called from another thread.
 */
package com.linecorp.linegameadvertise.android;

import static com.linecorp.advertise.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.linecorp.linegameadvertise.interop.lineadvertise.UnityNativePlugin;
import com.linecorp.linegameadvertise.unity.LineGameAdvertiseUnityPlayerActivity;

import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import popup.Device;

@RunWith(RobolectricTestRunner.class)
public class LineGameAdvertiseNativeTest {

    @Test
    public void unityActivityHandsItsLifecycleToNativeOnceStarted() {
        // The started flag and the recorded calls are static, so both are reset first to keep
        // state from other tests out.
        LineGameAdvertiseNative.setStarted(false);
        UnityNativePlugin.calls.clear();
        ActivityController<LineGameAdvertiseUnityPlayerActivity> unity = Robolectric.buildActivity(LineGameAdvertiseUnityPlayerActivity.class).setup();
        // The activity created by setup is the one LineGameAdvertiseNative hands out.
        assertSame(unity.get(), LineGameAdvertiseNative.activity());
        unity.pause().resume();
        // While not started, pause and resume record no native call.
        assertTrue(UnityNativePlugin.calls.isEmpty());

        LineGameAdvertiseNative.setStarted(true);
        unity.pause().resume();
        shadowOf(unity.get()).callOnActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("k", 1));
        // Calls arrive in order; resultCode -1 is Activity.RESULT_OK, and the data prints as the
        // intent's extras bundle.
        assertEquals(Arrays.asList("nativeOnActivityPaused", "nativeOnActivityResume",
                "nativeOnActivityResult requestCode=5 resultCode=-1 data=Bundle[{k=1}]"), UnityNativePlugin.calls);
    }

    @Test
    public void advertisingIdAnswersOffTheMainThreadOnly() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Device.installPlayServices();
        // On the main thread the helper answers an empty id and a false enabled flag.
        assertEquals("", LineGameAdvertisingIdHelper.getASIdentifier(app));
        assertFalse(LineGameAdvertisingIdHelper.getASIdentifierEnabled(app));

        // The same two calls run on a plain thread through a FutureTask; await polls isDone, and
        // get() returns the joined answer or rethrows a failure from the task.
        FutureTask<String> off = new FutureTask<>(() -> LineGameAdvertisingIdHelper.getASIdentifier(app)
                + " " + LineGameAdvertisingIdHelper.getASIdentifierEnabled(app));
        new Thread(off).start();
        await(off::isDone);
        // Off the main thread the id equals AdvertisingIdClient's own answer, while the enabled
        // flag still reads false.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId() + " false", off.get());
    }
}
