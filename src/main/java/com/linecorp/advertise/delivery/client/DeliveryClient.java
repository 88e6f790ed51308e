/*
 * Turns a caller's ad actions into calls on the shared delivery components for one inventory and
 * site key. Impressions and active views go through sendEvent to recordEvent, while clicks go to
 * recordClick. In both cases a callback adapter brings completion back to notifySendResult, which
 * calls the listener's onSendResult. load asks the ad delivery for a bucket keyed by inventory key
 * and user country, and LoadCallbackAdapter hands the result to notifyLoadResult, which wraps each
 * material for onLoadResult. The three id getters read from the device info, the advertising id
 * loader and the timestamp tracker.
 */
package com.linecorp.advertise.delivery.client;

import com.linecorp.advertise.api.IAdvertiseClient;
import com.linecorp.advertise.api.IAdvertiseContent;
import com.linecorp.advertise.api.IAdvertiseEventListener;
import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.delivery.bo.DeliveryService;
import com.linecorp.advertise.delivery.client.model.AdContentModel;
import com.linecorp.advertise.delivery.model.Bucket;
import com.linecorp.advertise.delivery.model.CompoundKey;
import com.linecorp.advertise.delivery.model.EventType;
import com.linecorp.advertise.delivery.model.Material;
import com.linecorp.advertise.delivery.model.TrackingInfo;
import com.linecorp.advertise.system.AdvertisingIdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One client per inventoryKey/siteKey pair; all clients from one module share the same
 * DeliveryComponents.
 */
public class DeliveryClient implements IAdvertiseClient {
    private final DeliveryComponents components;
    private final String inventoryKey;
    private final String siteKey;
    private final IAdvertiseEventListener listener;
    
    public DeliveryClient(DeliveryComponents components, String inventoryKey, String siteKey, IAdvertiseEventListener listener) {
        assert components != null;
        assert inventoryKey != null;
        assert siteKey != null;
        assert listener != null;
        this.components = components;
        this.inventoryKey = inventoryKey;
        this.siteKey = siteKey;
        this.listener = listener;
    }
    
    /**
     * Content that is not an AdContentModel is silently ignored, so the listener never hears back
     * for it. gdata is passed on unchecked and may be null.
     */
    private void sendEvent(IAdvertiseContent content, EventType eventType, String gdata) {
        assert content != null;
        assert eventType != null;
        DeliveryService eventService = components.getEventService();

        if (content instanceof AdContentModel) {
            // getSource is cast to Material without a check, so an AdContentModel must wrap a
            // Material or this throws ClassCastException.
            Material material = (Material) ((AdContentModel) content).getSource();
            // Each event carries its type, this client's site and inventory keys, and the caller's
            // gdata.
            TrackingInfo trackingInfo = new TrackingInfo(material, eventType, siteKey, inventoryKey, gdata);
            eventService.recordEvent(trackingInfo, new SendCallbackAdapter(this));
        }
    }
    
    final void notifySendResult() {
        listener.onSendResult();
    }
    
    final void notifyLoadResult(Bucket bucket) {
        // A null bucket produces no callback at all, while a bucket with null materials yields an
        // empty list. For example, three materials give a list of three AdContentModel wrappers in
        // the same order.
        if (bucket != null) {
            List<IAdvertiseContent> list = new ArrayList<IAdvertiseContent>();
            List<Material> materials = bucket.getMaterials();
            if (materials != null) {
                for (Material material : materials) {
                    list.add(new AdContentModel(material));
                }
            }
            listener.onLoadResult(list);
        }
    }

    @Override
    public void active(IAdvertiseContent content, String gdata) {
        sendEvent(content, EventType.ActiveView, gdata);
    }

    public final DeliveryComponents getComponents() {
        assert components != null;
        return components;
    }

    /**
     * Unlike active and impress, a click goes through recordClick with its own callback
     * adapter, but it still ends in notifySendResult.
     */
    @Override
    public void click(IAdvertiseContent content, String gdata) {
        assert components != null;
        DeliveryService eventService = components.getEventService();

        if (content instanceof AdContentModel) {
            Material material = (Material) ((AdContentModel) content).getSource();
            TrackingInfo trackingInfo = new TrackingInfo(material, EventType.Click, siteKey, inventoryKey, gdata);
            eventService.recordClick(trackingInfo, new ClickCallbackAdapter(this));
        }
    }

    @Override
    public String getTaId() {
        assert components.advertisingIdSource != null;
        AdvertisingIdLoader advertisingIdLoader = components.advertisingIdSource;
        try {
            // fetch runs before the id is read. If fetch is interrupted, null is returned in place
            // of an id.
            advertisingIdLoader.fetch();
            return advertisingIdLoader.getAdvertisingId();
        } catch (InterruptedException e) {
            return null;
        }
    }

    @Override
    public String getTdId() {
        assert components.deviceInfo != null;
        return components.deviceInfo.getDeviceIdHash();
    }

    @Override
    public String getTsId() {
        assert components.timestampTracker != null;
        return components.timestampTracker.getTimestamp();
    }

    @Override
    public void impress(IAdvertiseContent content, String gdata) {
        sendEvent(content, EventType.Impression, gdata);
    }

    @Override
    public void load() {
        DeliveryUtils config = components.getConfig();
        assert components.adDelivery != null;
        // The key pairs this client's inventory key with the user country that init set on the
        // shared config.
        components.adDelivery.requestAd(new CompoundKey(inventoryKey, config.getUserCountry()), new LoadCallbackAdapter(this));
    }
}
