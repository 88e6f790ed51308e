/*
 * Checks that selectAd hands its callback a bucket holding exactly one material, chosen in
 * proportion to its weight and never one of weight zero.
 */
package com.linecorp.advertise.delivery.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.linecorp.advertise.delivery.model.Bucket;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AdDeliveryTest {

    @Test
    public void selectsOneAdByWeight() throws Exception {
        Bucket bucket = Bucket.fromJson("{\"bucketId\":\"b\",\"materials\":[{\"languageMaterialKey\":\"one\",\"weight\":1},"
                + "{\"languageMaterialKey\":\"none\",\"weight\":0},{\"languageMaterialKey\":\"three\",\"weight\":3}]}", 0L);
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        // With weights 1:0:3, 4000 draws should give about 1000, 0 and 3000; a margin of 150 is
        // over five standard deviations (about 27).
        for (int i = 0; i < 4000; i++) {
            // The counts are read right after the loop, so the test relies on the callback running
            // inside selectAd.
            AdDelivery.selectAd(selected -> {
                assertEquals(1, selected.getMaterials().size());
                counts.merge(selected.getMaterials().get(0).getLanguageMaterialKey(), 1, Integer::sum);
            }, bucket);
        }
        assertNull(counts.get("none"));
        assertEquals(3000, counts.get("three"), 150);
        assertEquals(1000, counts.get("one"), 150);
    }
}
