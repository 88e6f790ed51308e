/*
 * Sends stored event payloads to the stats endpoint as one JSON document. The document starts with
 * device, locale, configuration and advertising-id fields, then a hashed key, then the raw event
 * payloads. The text is encoded as UTF-8, compressed and sent through the RequestDispatcher with
 * the caller's listener.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.delivery.db.model.EventPayload;
import com.linecorp.advertise.delivery.model.DeliveryType;
import com.linecorp.advertise.env.Environment;
import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.RequestDispatcher;
import com.linecorp.advertise.network.ResponseListener;
import com.linecorp.advertise.system.AdvertisingIdLoader;
import com.linecorp.advertise.system.DeviceInfo;
import com.linecorp.advertise.util.SignatureHasher;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventUploader {

    private Environment environment;

    private DeliveryUtils config;

    private DeviceInfo systemInfo;

    private RequestDispatcher networkClient;

    private AdvertisingIdLoader adIdProvider;

    public EventUploader(RequestDispatcher networkClient,
                         Environment environment,
                         DeviceInfo info,
                         DeliveryUtils config,
                         AdvertisingIdLoader adIdProvider) {
        assert environment != null;
        assert info != null;
        assert config != null;
        assert adIdProvider != null;
        this.networkClient = networkClient;
        this.environment = environment;
        this.systemInfo = info;
        this.config = config;
        this.adIdProvider = adIdProvider;
    }

    /**
     * Built by string appending. Each header field ends with a comma, so the final "events" array
     * can close the object with no trailing comma to remove.
     */
    private String buildEventsJson(List<EventPayload> events) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"platformType\":\"ANDROID\",");
        sb.append("\"platformVersion\":\"").append(DeviceInfo.getOsVersion()).append("\",");
        sb.append("\"clientSdkVersion\":\"1.3.1\",");
        sb.append("\"clientSdkType\":\"NATIVE\",");

        if (DeliveryUtils.isNotEmpty(config.getUserCountry())) {
            sb.append("\"userCountry\":\"").append(config.getUserCountry()).append("\",");
        }

        if (DeliveryUtils.isNotEmpty(systemInfo.getSimCountry())) {
            sb.append("\"usimCountry\":\"").append(systemInfo.getSimCountry()).append("\",");
        }

        sb.append("\"deviceCountry\":\"").append(systemInfo.getLocaleCountry()).append("\",");
        sb.append("\"language\":\"").append(systemInfo.getLanguageCode()).append("\",");
        sb.append("\"tdId\":\"").append(systemInfo.getDeviceIdHash()).append("\",");

        try {
            adIdProvider.fetch();
            String taid = adIdProvider.getAdvertisingId();
            if (taid == null) {
                // Unlike the banner request, a missing advertising id is sent as an empty string
                // rather than left out; an interrupted fetch still leaves out both taId and
                // adIdEnabled.
                taid = "";
            }
            sb.append("\"taId\":\"").append(taid).append("\",");
            sb.append("\"adIdEnabled\":\"").append(adIdProvider.isTrackingEnabled() ? "true" : "false").append("\",");
        } catch (InterruptedException e) {
            /* ignore */
        }

        String tmId = config.getTmId();
        if (DeliveryUtils.isNotEmpty(tmId)) {
            sb.append("\"tmId\":\"").append(tmId).append("\",");
        }

        if (DeliveryUtils.isNotEmpty(config.getServiceName())) {
            sb.append("\"serviceName\":\"").append(config.getServiceName()).append("\",");
        }

        if (DeliveryUtils.isNotEmpty(config.getServiceVersion())) {
            sb.append("\"serviceVersion\":\"").append(config.getServiceVersion()).append("\",");
        }

        // The key is computed from the platform, SDK version, locale country, language and device
        // id hash, the same values written into the body.
        String key = SignatureHasher.hashFiveParts("ANDROID",
                "1.3.1",
                systemInfo.getLocaleCountry(),
                systemInfo.getLanguageCode(),
                systemInfo.getDeviceIdHash());
        sb.append("\"key\":\"").append(key).append("\",");
        sb.append("\"events\":[");

        int i = 0;
        // Each payload's data is inserted verbatim as an array element; with three events, commas
        // follow indexes 0 and 1 only, giving [e0,e1,e2], and an empty list gives [].
        for (EventPayload e : events) {
            sb.append(e.getData());
            if (i < events.size() - 1) {
                sb.append(",");
            }
            i++;
        }

        sb.append("]").append("}");
        return sb.toString();
    }

    /**
     * IOException can come from the UTF-8 encoding step and NoSuchAlgorithmException from building
     * the key.
     */
    public final void uploadEvents(List<EventPayload> events,
                                   ResponseListener listener)
            throws IOException, NoSuchAlgorithmException {
        assert events != null;

        String baseUrl = environment.getEndpoints().getStatsUrl();
        String path = String.format("/api/ad/%s/events", "v1");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "text/plain");
        headers.put("Accept", "application/json");

        String data = buildEventsJson(events);
        byte[] body = data.getBytes("UTF-8");

        Request request = new Request(baseUrl, DeliveryType.STATS.getCode(), path, headers, null, body);
        // The body is compressed before sending; the text/plain content type is set regardless.
        request.compress();

        networkClient.send(request, listener);
    }
}
