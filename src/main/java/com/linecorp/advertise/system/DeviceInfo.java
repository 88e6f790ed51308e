/*
 * Reads device and locale facts through an Android Context: the OS version, locale country, a
 * normalized language tag, the SIM country, a hashed device identifier and a coarse screen-width
 * bucket. SIM country, device hash and screen bucket are kept in fields once found, and later
 * calls return the stored value. The locale getters read the current configuration on every call.
 */
package com.linecorp.advertise.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.linecorp.advertise.config.DeliveryUtils;
import com.linecorp.advertise.util.HexEncoder;

import java.security.MessageDigest;
import java.util.Locale;

public class DeviceInfo {

    private final Context context;
    private String deviceIdHash;
    private String simCountry;
    /**
     * "0" marks the bucket as not yet computed; getScreenBucket replaces it with "1", "2" or "3".
     */
    private String screenBucket = "0";

    public DeviceInfo(Context context) {
        assert context != null;
        this.context = context;
    }

    /**
     * @return OS version on the device (Ex. 2.1.1)
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return country code of the current locale
     */
    public final String getLocaleCountry() {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Returns the language code for ISO 639-1 (2 or 3 characters)
     *
     * @return language code
     */
    public final String getLanguageCode() {
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        // Chinese is split by country into script tags: a China locale gives zh-Hans, a Taiwan
        // locale gives zh-Hant, and any other country gives plain zh.
        if (Locale.CHINESE.getLanguage().equals(lang)) {
            String country = locale.getCountry();
            if (Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
                lang = "zh-Hans"; // 簡体中文
            } else if (Locale.TRADITIONAL_CHINESE.getCountry().equals(country)) {
                lang = "zh-Hant"; // 繁体中文
            } else {
                lang = "zh";
            }
        } else if ("in".equals(lang)) {
            // convert old iso 639-1 code to current code
            lang = "id";
        }
        return lang;
    }

    /**
     * @return upper case ISO 3166-1 2 letter country code of the sim, null if not detected.
     */
    public final String getSimCountry() {
        // The TelephonyManager is queried again on each call until a SIM code has been stored. A
        // null code leaves the field unset, so the next call retries.
        if (DeliveryUtils.isEmpty(simCountry)) {
            final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                final String code = manager.getSimCountryIso();
                if (code != null) {
                    simCountry = code.toUpperCase(Locale.ENGLISH);
                }
            }
        }
        return simCountry;
    }

    public final String getDeviceIdHash() {
        if (DeliveryUtils.isEmpty(deviceIdHash)) {
            try {
                // The key is the Android id followed by the telephony device id, falling back to
                // Build.SERIAL. It is hashed with MD5 and the hex digest is prefixed with n. For
                // example, Android id abc with no device id or serial gives the key abc.
                String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidID == null) {
                    androidID = "";
                }
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceID = null;
                try {
                    deviceID = tManager.getDeviceId();
                } catch (SecurityException e) {
                    // without the phone-state permission the Android id stands alone
                }
                if (deviceID == null) {
                    deviceID = Build.SERIAL;
                }
                // Build.SERIAL reports the literal unknown when no serial is available, so that
                // value is treated as absent, the same as null.
                if (deviceID == null || deviceID.equals("unknown")) {
                    deviceID = "";
                }
                String cki = new StringBuffer().append(androidID).append(deviceID).toString();
                // When both parts are empty, the method returns an empty string without storing
                // anything, so each later call repeats the lookup.
                if (cki.isEmpty()) {
                    return "";
                } else {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(cki.getBytes());
                    deviceIdHash = "n" + HexEncoder.encode(md.digest());
                }
            } catch (Exception e) {
                deviceIdHash = "";
            }
        }
        return deviceIdHash;
    }

    /**
     * A hint of a screen size
     * @return A screen bucket that the width falls into. (1 <720px, 2 720px~, 3 1920px~)
     */
    public final String getScreenBucket() {
        // The width is read only while the field still holds the "0" marker. Example: a display
        // 1080 pixels wide is not under 720 but is under 1920, so the bucket is "2".
        if (screenBucket!=null && screenBucket.equalsIgnoreCase("0")) {
            try {
                final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                if (screenWidth < 720) {
                    screenBucket = "1";
                } else if (screenWidth < 1920) {
                    screenBucket = "2";
                } else {
                    screenBucket = "3";
                }
            } catch (Throwable e) {
                // Any error reading the display metrics falls back to the smallest bucket.
                screenBucket = "1";
            }
        }
        return screenBucket;
    }
}
