/*
 * Adapts the dispatcher's listener callback to AdConfigManager: each response is passed to
 * onConfigResponse, and the request argument is ignored.
 */
package com.linecorp.advertise.config;

import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.Response;
import com.linecorp.advertise.network.ResponseListener;

final class ConfigResponseHandler implements ResponseListener {
    private AdConfigManager manager;

    ConfigResponseHandler(AdConfigManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onResponse(Request request, Response response) {
    	manager.onConfigResponse(response);
    }
}
