/*
 * Reports stored conversion events to the stats endpoint. sendEvents has buildPayload assemble a
 * JSON body by string concatenation from fixed SDK values, DeviceInfo and DeliveryUtils data, the
 * advertising id and a hashed signature key. It then encodes the body as UTF-8, compresses the
 * request and passes it to RequestDispatcher, which delivers the response to the caller's
 * listener.
 */
package com.linecorp.advertise.conversion.dao;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.conversion.db.model.ConversionEvent;
import com.linecorp.advertise.delivery.model.DeliveryType;
import com.linecorp.advertise.env.Environment;
import com.linecorp.advertise.network.Request;
import com.linecorp.advertise.network.RequestDispatcher;
import com.linecorp.advertise.network.ResponseListener;
import com.linecorp.advertise.system.AdvertisingIdLoader;
import com.linecorp.advertise.system.DeviceInfo;
import com.linecorp.advertise.util.SignatureHasher;

public class ConversionReporter {

    private Environment environment;
    private RequestDispatcher networkClient;
    private DeviceInfo systemInfo;
    private DeliveryUtils config;
    private AdvertisingIdLoader trackingInfo;

    public ConversionReporter(RequestDispatcher networkClient, Environment environment, DeviceInfo systemInfo,
            DeliveryUtils config, AdvertisingIdLoader trackingInfo) {

        assert null != environment;
        assert null != systemInfo;
        assert null != config;
        assert null != trackingInfo;

        this.networkClient = networkClient;
        this.environment = environment;
        this.systemInfo = systemInfo;
        this.config = config;
        this.trackingInfo = trackingInfo;
    }

    /**
     * Fields appear in a fixed order, and the object ends with the events array. Every field
     * before the array is followed by a comma.
     */
    private String buildPayload(List<ConversionEvent> events) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"clientSdkVersion\":\"" + "1.3.1" + "\",");
        sb.append("\"clientSdkType\":\"" + "NATIVE" + "\",");
        sb.append("\"platformType\":\"" + "ANDROID" + "\",");
        sb.append("\"platformVersion\":\"" + DeviceInfo.getOsVersion() + "\",");


        // usimCountry is the only device field that can be left out, which happens when the SIM
        // country is empty.
        if (DeliveryUtils.isNotEmpty(systemInfo.getSimCountry())) {
            sb.append("\"usimCountry\":\"" + systemInfo.getSimCountry() + "\",");
        }
        sb.append("\"deviceCountry\":\"" + systemInfo.getLocaleCountry() + "\",");
        sb.append("\"language\":\"" + systemInfo.getLanguageCode() + "\",");
        sb.append("\"tdId\":\"" + systemInfo.getDeviceIdHash() + "\",");
        sb.append("\"appId\":\"" + config.getServiceName() + "\",");

        try {
            // If fetching the advertising id is interrupted, both taId and adIdEnabled are left
            // out and the rest of the body is still built.
            this.trackingInfo.fetch();
            sb.append("\"taId\":\"" + this.trackingInfo.getAdvertisingId() + "\",");
            sb.append("\"adIdEnabled\":" + "\"" + (this.trackingInfo.isTrackingEnabled() ? "Y" : "N") + "\"" + ",");
        } catch (InterruptedException ex) {
            // ignore
        }

        // Hashes the same platform, SDK version, locale country, language and device id hash that
        // the body also carries.
        String signatureKey = SignatureHasher.hashFiveParts("ANDROID",
                "1.3.1", systemInfo.getLocaleCountry(), systemInfo.getLanguageCode(),
                systemInfo.getDeviceIdHash());
        sb.append("\"key\":\"" + signatureKey + "\",");
        sb.append("\"events\":[");

        // One timestamp serves the whole batch, so every event's cvTsDelta is measured from the
        // same instant.
        long now = System.currentTimeMillis();
        int i = 0;
        for (ConversionEvent event : events) {
            sb.append(event.toJson(now));
            // Commas go only between elements: with three events, commas follow the first and
            // second only.
            if (i < events.size() - 1) {
                sb.append(",");
            }
            i++;
        }
        sb.append("]");
        sb.append("}");

        return sb.toString();
    }

    /**
     * NoSuchAlgorithmException can come from hashing the signature key. getBytes with a charset
     * name can throw UnsupportedEncodingException, which is an IOException.
     */
    public final void sendEvents(List<ConversionEvent> events, ResponseListener listener) throws IOException,
            NoSuchAlgorithmException {
        assert null != events;

        String targetHost = environment.getEndpoints().getStatsUrl();
        // Resolves to /api/ad/v1/ct.
        String targetPath = String.format("/api/ad/%s/ct", "v1");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "text/plain");
        headers.put("Accept", "application/json");

        String requestData = buildPayload(events);
        byte[] data = requestData.getBytes("UTF-8");
        Request request = new Request(targetHost, DeliveryType.STATS.getCode(), targetPath, headers, null, data);
        request.compress();

        networkClient.send(request, listener);
    }

}
