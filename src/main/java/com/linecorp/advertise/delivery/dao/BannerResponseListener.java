/*
 * Receives the raw Response for a banner request.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.network.Response;

public interface BannerResponseListener {
    void onBannerResponse(Response response);
}
