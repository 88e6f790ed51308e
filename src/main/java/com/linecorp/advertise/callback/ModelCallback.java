/*
 * Callback that receives a single Bucket result.
 */
package com.linecorp.advertise.callback;

import com.linecorp.advertise.delivery.model.Bucket;

public interface ModelCallback {
    public void onResult(Bucket model);
}
