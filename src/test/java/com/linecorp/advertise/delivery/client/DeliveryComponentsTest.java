/*
 * Each test starts the server and builds fresh components through start, which waits for the
 * server's config (revision 7) and loads one ad. It then drives the client or the event service
 * and reads the server's printed lines. The listener fields collect load results and send
 * notifications from the SDK's threads for the awaits to poll.
 */
package com.linecorp.advertise.delivery.client;

import static com.linecorp.advertise.TestServer.await;
import static com.linecorp.advertise.TestServer.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.linecorp.advertise.TestServer;
import com.linecorp.advertise.api.IAdvertiseContent;
import com.linecorp.advertise.api.IAdvertiseEventListener;
import com.linecorp.advertise.api.LineAdvertiseClientError;
import com.linecorp.advertise.config.AdConfig;
import com.linecorp.advertise.config.AdConfigManager;

import adserver.AdServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the delivery API: banner cache, upload thresholds and retries, the config. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryComponentsTest {
    /**
     * Written from the SDK's threads and read by the test thread, hence thread-safe containers.
     */
    private final List<List<IAdvertiseContent>> loads = new CopyOnWriteArrayList<List<IAdvertiseContent>>();
    private final AtomicInteger sent = new AtomicInteger();
    private DeliveryComponents components;
    private DeliveryClient client;

    /** Starts the server, new components with its config fetched, and a client with one ad loaded. */
    private IAdvertiseContent start(String settings, long bannerExpire) throws Exception {
        // Revision 7 lets the wait below tell the fetched config from any config already in place.
        TestServer.start("{\"revision\":7," + settings + "}", "{\"expire\":" + bannerExpire
                + ",\"materials\":[{\"languageMaterialKey\":\"ad\",\"weight\":1}]}");
        components = new DeliveryComponents(RuntimeEnvironment.getApplication());
        components.configManager.requestConfig();
        await(() -> components.configManager.getConfig().getRevision() == 7);
        client = new DeliveryClient(components, "inventory", "site", new IAdvertiseEventListener() {
            public void onLoadResult(List<IAdvertiseContent> ads) { loads.add(ads); }
            public void onSendResult() { sent.incrementAndGet(); }
            public void onError(LineAdvertiseClientError error) { }
        });
        client.load();
        await(() -> loads.size() == 1);
        return loads.get(0).get(0);
    }

    /** Impresses the ad n times, letting each upload check finish. */
    private void impress(IAdvertiseContent ad, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // The target is taken before the impression, so the wait cannot be met by a send from
            // the previous round.
            final int count = sent.get() + 1;
            client.impress(ad, "g");
            await(() -> sent.get() == count);
            Thread.sleep(300);
        }
    }

    @Test
    public void servesTheCachedBannerAndFetchesAgainOnceExpired() throws Exception {
        // The banner expires after 1 second, so the second load comes from the cache and the
        // server prints one banner request.
        start("\"expire\":3600", 1);
        client.load();
        await(() -> loads.size() == 2);
        assertEquals(1, printed("banner").size());
        // Past the 1-second expiry, the next load has to fetch the banner again.
        Thread.sleep(1100);
        client.load();
        await(() -> printed("banner").size() == 2);
        // Index 2 is the third load, the one served after the new fetch.
        assertEquals("ad", loads.get(2).get(0).getLanguageMaterialKey());
    }

    @Test
    public void uploadsAtTheHighWaterMarkOrWhenTheOldestIsDue() throws Exception {
        // With a high-water mark of 3, two impressions stay stored and the third uploads all
        // three.
        IAdvertiseContent ad = start("\"settings\":{\"logSendHighWMCount\":3,\"logSendIntervalTime\":10}", 300);
        impress(ad, 2);
        assertEquals(0, printed("event").size());
        impress(ad, 1);
        await(() -> printed("event").size() == 3);

        ContentValues old = new ContentValues();
        // This row is 11000 ms old, past the 10-second interval, so uploadPending sends it alone
        // even though one row is below the mark.
        old.put("createdTime", System.currentTimeMillis() - 11000);
        old.put("jsonData", "{\"eventType\":\"IM\",\"languageMaterialKey\":\"old\"}");
        // The row goes straight into the SDK's event table in the shape the event service reads.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("materialDB", 0, null);
        db.insert("tblSendEvent", null, old);
        db.close();
        components.getEventService().uploadPending();
        await(() -> printed("event IM languageMaterialKey=old").size() == 1);
        // Four events: the three impressions plus the old row.
        assertEquals(4, printed("event").size());
    }

    @Test
    public void keepsTheEventsWhenAnUploadFailsAndSendsThemLater() throws Exception {
        IAdvertiseContent ad = start("\"settings\":{\"logSendHighWMCount\":2}", 300);
        // With the server down, the upload that the two impressions trigger fails, and the events
        // have to stay stored.
        AdServer.stop();
        impress(ad, 2);
        Thread.sleep(1000);
        TestServer.restart();
        // After the restart, uploadPending sends both events that were kept.
        components.getEventService().uploadPending();
        await(() -> printed("event").size() == 2);
    }

    @Test
    public void clampsTheConfigAndKeepsItInThePrefs() throws Exception {
        // The server asks for a bulk count of 5000, a high-water mark of 1 and an interval of
        // 100000; the asserts expect 1000, 2 and 86400 instead.
        start("\"expire\":1,\"settings\":{\"logSendBulkCount\":5000,\"logSendHighWMCount\":1,\"logSendIntervalTime\":100000}", 300);
        AdConfigManager later = new DeliveryComponents(RuntimeEnvironment.getApplication()).configManager;
        // A second manager that reads only the prefs must see the same clamped values, which shows
        // they were saved.
        later.loadFromPrefs();
        for (AdConfig config : new AdConfig[] {components.configManager.getConfig(), later.getConfig()}) {
            assertEquals(7, config.getRevision());
            assertEquals(1000, config.getLogSendBulkCount());
            assertEquals(2, config.getLogSendHighWMCount());
            assertEquals(86400, config.getLogSendIntervalTime());
        }
        // The server asked for a 1-second expiry, yet after 1.1 s the config is not expired and
        // requestConfig makes no new request: only one configuration line is printed.
        Thread.sleep(1100);
        later.requestConfig();
        Thread.sleep(500);
        assertEquals(1, printed("configuration").size());
        assertFalse(later.getConfig().isExpired());
    }
}
