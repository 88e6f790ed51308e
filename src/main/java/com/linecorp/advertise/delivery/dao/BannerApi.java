/*
 * Builds a form-encoded banner request from the inventory key, device, locale, configuration,
 * advertising-id and session values. It sends the request through the RequestDispatcher to the ad
 * endpoint. The reply comes back through a BannerResponseHandler, which passes the Response to the
 * caller's BannerResponseListener.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.delivery.model.CompoundKey;
import com.linecorp.advertise.delivery.model.DeliveryType;
import com.linecorp.advertise.env.Environment;
import com.linecorp.advertise.manager.TimestampTracker;
import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.RequestDispatcher;
import com.linecorp.advertise.network.ResponseListener;
import com.linecorp.advertise.system.AdvertisingIdLoader;
import com.linecorp.advertise.system.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class BannerApi {

    private Environment environment;

    private RequestDispatcher networkClient;

    private DeliveryUtils config;

    private DeviceInfo systemInfo;

    private AdvertisingIdLoader adIdProvider;

    private TimestampTracker sessionManager;

    public BannerApi(RequestDispatcher networkClient,
                     DeviceInfo systemInfo,
                     Environment env,
                     DeliveryUtils config,
                     AdvertisingIdLoader adIdProvider,
                     TimestampTracker sessionManager) {
        assert systemInfo != null;
        assert env != null;
        assert config != null;
        assert adIdProvider != null;
        assert sessionManager != null;

        this.networkClient = networkClient;
        this.systemInfo = systemInfo;
        this.environment = env;
        this.config = config;
        this.adIdProvider = adIdProvider;
        this.sessionManager = sessionManager;
    }

    /**
     * The key's prefix becomes inventoryKey and a non-empty suffix becomes userCountry; revision
     * is sent as a decimal string, for example 42 becomes "42".
     */
    public final void requestBanner(CompoundKey compoundKey,
                                    long revision,
                                    BannerResponseListener responseListener) {
        assert compoundKey != null;

        String baseUrl = environment.getEndpoints().getAdUrl();
        // Resolves to "/api/ad/v2/banner" and is appended to the environment's ad URL.
        String path = String.format("/api/ad/%s/banner", "v2");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Accept", "application/json");
        headers.put("Accept-Encoding", "gzip,deflate");

        Map<String, String> data = new HashMap<String, String>();
        data.put("inventoryKey", compoundKey.getPrefix());
        data.put("platformType", "ANDROID");
        data.put("platformVersion", DeviceInfo.getOsVersion());
        data.put("clientSdkVersion", "1.3.1");
        data.put("clientSdkType", "NATIVE");

        if (DeliveryUtils.isNotEmpty(compoundKey.getSuffix())) {
            data.put("userCountry", compoundKey.getSuffix());
        }

        // Optional fields are added only when non-empty; deviceCountry, language, imageScale,
        // revision and tdId are always sent.
        if (DeliveryUtils.isNotEmpty(systemInfo.getSimCountry())) {
            data.put("usimCountry", systemInfo.getSimCountry());
        }

        data.put("deviceCountry", systemInfo.getLocaleCountry());
        data.put("language", systemInfo.getLanguageCode());

        data.put("imageScale", systemInfo.getScreenBucket());
        data.put("revision", Long.toString(revision));

        if (DeliveryUtils.isNotEmpty(config.getServiceName())) {
            data.put("serviceName", config.getServiceName());
        }

        if (DeliveryUtils.isNotEmpty(config.getServiceVersion())) {
            data.put("serviceVersion", config.getServiceVersion());
        }

        data.put("tdId", systemInfo.getDeviceIdHash());

        // fetch may block; if it is interrupted, both taId and adIdEnabled are left out and the
        // request is still sent.
        try {
            adIdProvider.fetch();
            if (DeliveryUtils.isNotEmpty(adIdProvider.getAdvertisingId())) {
                data.put("taId", adIdProvider.getAdvertisingId());
            }

            // Sent even when no advertising id is present, as long as fetch completed.
            data.put("adIdEnabled", adIdProvider.isTrackingEnabled() ? "true" : "false");
        } catch (InterruptedException e) {
            /* ignore */
        }

        String tmId = config.getTmId();
        if (DeliveryUtils.isNotEmpty(tmId)) {
            data.put("tmId", tmId);
        }

        String tsId = sessionManager.getTimestamp();
        if (DeliveryUtils.isNotEmpty(tsId)) {
            data.put("tsId", tsId);
        }

        // The parameters go in the data map with a null body, tagged with the SHOWCASE delivery
        // code.
        Request request = new Request(baseUrl, DeliveryType.SHOWCASE.getCode(), path, headers, data, null);
        ResponseListener networkCallback = new BannerResponseHandler(responseListener);
        networkClient.send(request, networkCallback);
    }
}
