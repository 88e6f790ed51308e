/*
 * Picks one ad from a bucket by weight and starts ad requests off the caller's thread. requestAd
 * hands an AdDeliveryTask to the executor. That task reads the cache through the fetcher's DAO,
 * and each bucket the fetcher posts reaches selectAd through SelectionCallback, which passes the
 * chosen one-item bucket to the caller.
 */
package com.linecorp.advertise.delivery.bo;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.delivery.model.Bucket;
import com.linecorp.advertise.delivery.model.CompoundKey;
import com.linecorp.advertise.delivery.model.Material;
import com.linecorp.advertise.thread.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

public class AdDelivery {

    /**
     * Package-visible so AdDeliveryTask can reach the fetcher and its DAO.
     */
    DeliveryFetcher fetcher;
    private TaskExecutors executor;

    public AdDelivery(final DeliveryFetcher fetcher, final TaskExecutors executor) {
        this.fetcher = fetcher;
        this.executor = executor;
    }
    
    static void selectAd(final ModelCallback selectionCallback, final Bucket bucket) {

        final String bucketId = bucket.getBucketId();
        final Long time = bucket.getTime();
        final Long expire = bucket.getExpire();
        final Long receivedTime = bucket.getReceivedTime();
        final List<Material> materials = bucket.getMaterials();
        Material selectedItem = null;
        Bucket selectedBucket;

        // Perform a weighted random selection.
        if (materials != null && materials.size() != 0) {
            double weightSum = 0;
            for (final Material mat : materials) {
                weightSum += mat.getWeight();
            }
            
            // Example: weights 1 and 3 give weightSum 4. A rand of 2.5 passes the first item (2.5
            // - 1 > 0) and stops at the second (2.5 - 4 <= 0), so index 1 wins with odds of 3 in
            // 4.
            final double rand = Math.random() * weightSum;
            int selectedIndex = -1;
            double sum = 0;
            int index = 0;
            for (final Material mat : materials) {
                sum += mat.getWeight();
                // With all weights zero, rand and sum are both 0, so the first material is taken.
                if (rand - sum <= 0) {
                    selectedIndex = index;
                    break;
                }
                index++;
            }
            selectedItem = materials.get(selectedIndex);
        }
        
        if (selectedItem != null) {
            selectedItem.refreshCreatedTime();
            final List<Material> selectedMaterialSet = new ArrayList<Material>();
            selectedMaterialSet.add(selectedItem);
            // Keeps the source bucket's id and times so the caller still has its expiry data
            // alongside the single winner.
            selectedBucket = new Bucket(selectedMaterialSet, bucketId, time, expire, receivedTime);                
        } else {
            // A null or empty material list gives a new default bucket instead of a selection.
            selectedBucket = new Bucket();
        }
        selectionCallback.onResult(selectedBucket);
        
    }

    public final void requestAd(final CompoundKey request, final ModelCallback callback) {
        executor.execute(new AdDeliveryTask(this, request, callback));
    }

}
