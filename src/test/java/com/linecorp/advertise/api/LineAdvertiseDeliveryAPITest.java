/*
 * Runs the delivery API against the test server with one banner holding a single material. It
 * loads the ad through a client, then sends an impression, an active view and a click, and checks
 * that the server prints them in that order. A second load must be served without a second banner
 * request.
 */
package com.linecorp.advertise.api;

import static com.linecorp.advertise.TestServer.await;
import static com.linecorp.advertise.TestServer.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.advertise.TestServer;
import com.linecorp.advertise.delivery.client.AdvertiseModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineAdvertiseDeliveryAPITest {

    @Test
    public void loadsAnAdAndSendsItsEvents() throws Exception {
        // logSendHighWMCount 2 lets the impression and the active view upload together, and the
        // banner's expire of 300 keeps the second load in the cache.
        TestServer.start("{\"expire\":3600,\"settings\":{\"logSendHighWMCount\":2}}", "{\"expire\":300,\"materials\":["
                + "{\"languageMaterialKey\":\"only\",\"title\":\"T\",\"imageUrl\":\"img/a.png\",\"imageWidth\":320,\"imageHeight\":50,\"weight\":1}]}");
        final List<List<IAdvertiseContent>> loads = new CopyOnWriteArrayList<List<IAdvertiseContent>>();
        final AtomicInteger sent = new AtomicInteger();
        // The SDK's modules live as long as the JVM, so initialize runs only if no earlier test
        // did.
        if (AdvertiseModule.getInstance() == null) {
            LineAdvertiseDeliveryAPI.initialize(RuntimeEnvironment.getApplication(), "1.0", "app", "1", "live");
        }
        IAdvertiseClient client = LineAdvertiseDeliveryAPI.createAdvertiseClient("site", "inventory", new IAdvertiseEventListener() {
            public void onLoadResult(List<IAdvertiseContent> ads) { loads.add(ads); }
            public void onSendResult() { sent.incrementAndGet(); }
            public void onError(LineAdvertiseClientError error) { }
        });

        client.load();
        await(() -> loads.size() == 1);
        IAdvertiseContent ad = loads.get(0).get(0);
        assertEquals("only", ad.getLanguageMaterialKey());
        // The relative image path comes back resolved against the server base, on whatever port it
        // was given.
        assertTrue(ad.getImageUrl(), ad.getImageUrl().matches("http://127.0.0.1:\\d+/img/a.png"));

        client.impress(ad, "g1");
        await(() -> sent.get() == 1);
        // The pause lets the impression's upload check finish before the next event is stored.
        Thread.sleep(500);
        client.active(ad, "g1");
        await(() -> printed("event").size() == 2);
        assertTrue(printed("event").get(0).startsWith("event IM languageMaterialKey=only"));
        assertTrue(printed("event").get(1).startsWith("event AV languageMaterialKey=only"));

        client.click(ad, "g1");
        await(() -> printed("event").size() == 3);
        assertTrue(printed("event").get(2).startsWith("event CL languageMaterialKey=only"));

        client.load();
        await(() -> loads.size() == 2);
        assertEquals("only", loads.get(1).get(0).getLanguageMaterialKey());
        // Both loads needed only one banner request; the second was served from the cache.
        assertEquals(1, printed("banner").size());
    }
}
