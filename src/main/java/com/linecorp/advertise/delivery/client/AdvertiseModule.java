/*
 * Holds a process-wide singleton that builds the shared DeliveryComponents and hands out
 * DeliveryClient instances over them. init must run first and only once: it creates the instance,
 * stores the caller's identifiers in the shared config, loads and then requests remote
 * configuration, and finally starts foreground monitoring and registers the delivery manager.
 * selectEnvironment also requires init, and it may swap the ad and stats URLs when the hashed
 * phase matches one of two stored digests. createClient builds one client per inventory and site
 * key, all over the same components.
 */
package com.linecorp.advertise.delivery.client;

import android.app.Application;

import com.linecorp.advertise.api.IAdvertiseClient;
import com.linecorp.advertise.api.IAdvertiseEventListener;
import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.env.Endpoints;

import java.security.NoSuchAlgorithmException;

import jp.quatenex.toybox.CommonHolder;

public final class AdvertiseModule {
    /**
     * Null until init runs, so getInstance returns null before then.
     */
    private static AdvertiseModule instance;
    /**
     * Compared against the digest of the phase argument in selectEnvironment, and a match selects
     * the first endpoint pair.
     */
    private static String betaHash = "b259d9ca4e23cb613ecdba17c366c61535cce491f510596256bbe52ede895fa9";
    private static String rcHash = "9395fe5f8a48b83554e539cf3253fb276c69df87b07318f29ace50d917eb3108";

    private DeliveryComponents components;

    private AdvertiseModule(Application application) {
        assert application != null;
        components = new DeliveryComponents(application);
    }

    public static AdvertiseModule getInstance() {
        return instance;
    }

    public synchronized static void init(Application application, String tmId, String userCountry, String serviceName,
            String serviceVersion) {
        // A second call fails rather than rebuilding components that earlier clients already hold.
        if (instance != null) {
            throw new IllegalStateException("This method should be called only once during the lifecycle of Application.");
        }
        CommonHolder.initialize(application);
        instance = new AdvertiseModule(application);

        // Identifiers go into the shared config before the config manager loads or requests, since
        // that manager was constructed with this same config object.
        DeliveryComponents deliveryComponents = instance.components;
        deliveryComponents.config.setTmId(tmId);
        deliveryComponents.config.setUserCountry(userCountry);
        deliveryComponents.config.setServiceName(serviceName);
        deliveryComponents.config.setServiceVersion(serviceVersion);
        deliveryComponents.configManager.loadFromPrefs();
        // Any exception from the remote config request is dropped, so init still goes on to start
        // the monitor and register the manager.
        try {
            deliveryComponents.configManager.requestConfig();
        } catch (Exception e) {
        }
        deliveryComponents.foregroundMonitor.start();
        deliveryComponents.deliveryManager.register();
    }

    public static void selectEnvironment(String phase) {
        if (instance == null) {
            throw new IllegalStateException("This method should be called after LineAdvertiseModule.init was called.");
        }
        try {
            // Only digests are compared. A phase that matches neither stored hash leaves the
            // endpoints as they are.
            String sha256Hex = DeliveryUtils.sha256Hex(phase);
            if (DeliveryUtils.equalsNullSafe(betaHash, sha256Hex)) {
                applyEndpoints("https://delivery.example/adp-beta", "https://delivery.example/adp-stats-beta");
            } else if (DeliveryUtils.equalsNullSafe(rcHash, sha256Hex)) {
                applyEndpoints("https://delivery.example/adp-rc", "https://delivery.example/adp-stats-rc");
            }
        } catch (NoSuchAlgorithmException e) {
            // If the digest algorithm is unavailable, the trace is printed and the endpoints stay
            // unchanged.
            e.printStackTrace();
        }
    }

    private static void applyEndpoints(String adUrl, String statsUrl) {
        if (instance == null) {
            throw new IllegalStateException("This method should be called after LineAdvertiseModule.init was called.");
        }
        DeliveryComponents deliveryComponents = instance.components;
        assert deliveryComponents.environment != null;
        // The URLs are written into the Endpoints obtained from the shared Environment, which the
        // config manager, event uploader and banner API were all constructed with.
        Endpoints endpoints = deliveryComponents.environment.getEndpoints();
        endpoints.setAdUrl(adUrl);
        endpoints.setStatsUrl(statsUrl);
    }

    public final IAdvertiseClient createClient(String inventoryKey, String siteKey, IAdvertiseEventListener listener) {
        assert inventoryKey != null;
        assert siteKey != null;
        assert listener != null;
        assert components != null;
        return new DeliveryClient(components, inventoryKey, siteKey, listener);
    }
}
