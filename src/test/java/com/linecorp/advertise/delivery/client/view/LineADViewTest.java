/*
 * Drives a LineADView through a full cycle against TestServer with native graphics rendering. It
 * loads a WEB-linked material and checks the drawn height and colour. Simulated time then passes
 * so impression and active-view events are uploaded, and a click must yield a click event and an
 * ACTION_VIEW intent for the landing URL. Pausing and resuming the activity must reload the ad
 * without fetching the image again, and with auto refresh disabled the resume must leave the
 * status alone. Uploaded events and image fetches are counted through TestServer.printed.
 */
package com.linecorp.advertise.delivery.client.view;

import static com.linecorp.advertise.TestServer.await;
import static com.linecorp.advertise.TestServer.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import com.linecorp.advertise.TestServer;
import com.linecorp.advertise.api.LineAdvertiseDeliveryAPI;
import com.linecorp.advertise.delivery.client.AdvertiseModule;

import java.time.Duration;

import jp.quatenex.toybox.drawablefactory.DrawableFactoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineADViewTest {

    /**
     * Renders the view into an ARGB_8888 bitmap of its current size and returns the colour of the
     * centre pixel; the view has to be laid out first, since createBitmap rejects a zero width or
     * height.
     */
    private static int drawnCentre(LineADView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Lets ms pass, the main looper's clock following (as on a device, the events' uploads run meanwhile). */
    private static void pass(long ms) throws InterruptedException {
        // Steps of 10 ms, integer division dropping any remainder, so 1000 ms gives 100 steps and
        // 1005 ms gives 100 too; each step advances the looper clock and also sleeps the same real
        // time so background threads move on.
        for (long i = 0; i < ms / 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void showsTheAdReportsItOpensItOnClickAndReloadsOnResume() throws Exception {
        String image = DrawableFactoryTest.png(0xff0000ff, 64, 10);
        TestServer.start("{\"settings\":{\"logSendHighWMCount\":2}}", "{\"expire\":300,\"materials\":[{\"languageMaterialKey\":\"view\","
                + "\"linkType\":\"WEB\",\"landingUrl\":\"https://shop.example/view\",\"imageUrl\":\"" + image
                + "\",\"imageWidth\":64,\"imageHeight\":10,\"weight\":1}]}");
        if (AdvertiseModule.getInstance() == null) {
            LineAdvertiseDeliveryAPI.initialize(RuntimeEnvironment.getApplication(), "1.0", "app", "1", "live");
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        final LineADView view = new LineADView(activity, "view-inventory", "site");
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.start();
        await(() -> view.getLoadingStatus() == 4);
        // Image fetches so far, compared after the reload to show that the second load did not
        // download the image again.
        int fetched = printed("image").size();
        // Runs the pending main-looper work so layout has happened before the size and pixel
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // A 64 by 10 image scaled to Robolectric's default 320-pixel-wide content area gives 320 *
        // 10 / 64 = 50 pixels of height.
        assertEquals(50, view.getHeight());
        // The centre pixel carries the PNG's own colour, showing that the fetched image itself was
        // drawn.
        assertEquals(0xff0000ff, drawnCentre(view));

        // visible for a second: impression, then active (sent together, the second reaching the count)
        pass(1000);
        await(() -> printed("event").size() == 2);
        // Events are matched by prefix because more fields may follow the keys checked here.
        assertTrue(printed("event").get(0).startsWith("event IM languageMaterialKey=view inventoryKey=view-inventory siteKey=site"));
        assertTrue(printed("event").get(1).startsWith("event AV languageMaterialKey=view"));

        view.performClick();
        await(() -> printed("event").size() == 3);
        assertTrue(printed("event").get(2).startsWith("event CL languageMaterialKey=view"));
        // The click's navigation is read from the shadow activity's queue of started intents.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/view", opened.getDataString());

        // the activity resuming reloads the ad, which is shown and reported again; not without auto refresh
        controller.pause().resume();
        // Status 1 right after resume shows the reload began within the lifecycle callbacks
        // themselves.
        assertEquals(1, view.getLoadingStatus());
        await(() -> view.getLoadingStatus() == 4);
        pass(1000);
        // Five events in all: impression, active and click from before, plus a new impression and
        // active pair for the reloaded ad.
        await(() -> printed("event").size() == 5);
        // The same count as before the reload means the image was not requested again.
        assertEquals(fetched, printed("image").size());
        view.setEnableAutoRefresh(false);
        controller.pause().resume();
        // With auto refresh off, the status stays at 4 after the resume, so no reload started.
        assertEquals(4, view.getLoadingStatus());
    }
}
