package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id client: the device's advertising id is one
 * random id made for this process, and ad tracking is not limited.
 */
public class AdvertisingIdClient {

    private static final String ID = UUID.randomUUID().toString();

    /**
     * Unlike Google Play services, which throws when called on the main thread, this never blocks
     * or throws.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(ID, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
