package com.linecorp.linegameadvertise.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.linecorp.linegameadvertise.commons.LogObject;
import com.linecorp.linegameadvertise.commons.StringUtils;
import com.linecorp.linegameadvertise.interop.lineadvertise.LineGameAdvertiseConfig;

/**
 * Link check
 */
public class LinkUtil {

    /**
     * Combined with LINEGAME_PACKAGENAME_PREFIX, a scheme such as "LG" names the package
     * "com.linecorp.LG".
     */
    public static String SCHEME_LINEGAME = "LG";

    public static String SCHEME_PLAYSTORE = "market";
    public static String LINEGAME_PACKAGENAME_PREFIX = "com.linecorp.";

    private static LogObject LOG = new LogObject("LGAdvertise-LinkUtil");

    /**
     * Processing of up to the Web link, it is possible to open in a Web browser.
     * @param context Context
     * @param url URL
     * @return true if processed, or false
     */
    public static boolean checkAndExecuteWebLink(Context context, String url) {
        // Empty or null URLs return false without parsing.
        boolean result = false;
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (LinkUtil.isWebLink(uri)) {
                sendToBrowser(context, uri);
                result = true;
            }
        }
        return result;
    }

    /**
     * Processing of up to the application link, it can be started by intent.
     * @param context Context
     * @param url URL
     * @return true if processed, or false
     */
    public static boolean checkAndExecuteAppLink(Context context, String url) {
        boolean result = false;
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // The URL scheme is taken as the package name suffix; a null scheme produces the
            // package name ending in "null", which is then looked up like any other.
            if (isInstalledTargetApplication(context, uri.getScheme())) {
                // The original string is passed, and parsed again inside.
                executeTargetApplicationWith(context, url);
                result = true;
            }
        }
        return result;
    }

    /**
     * Processing of up to play store URL, it can be started by intent.
     * @param context Context
     * @param url URL
     * @return true if processed, or false
     */
    public static boolean checkAndExecutePlayStore(Context context, String url) {
        boolean result = false;
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (isValidScheme(SCHEME_PLAYSTORE, uri)) {
                // Only returns true when the Play Store package exists; a market URL without it is
                // left unhandled.
                if (isInstalledGooglePlayStore(context)) {
                    sendToPlayStore(context, uri);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Checks whether the current environment is installed a target application.
     * @return true if the installed, otherwise false
     * @param context Context
     * @param applicationId Application ID
     */
    public static boolean isInstalledTargetApplication(Context context, String applicationId) {
        // Example: applicationId "abc" gives "com.linecorp.abc".
        String targetApplicationPackageName = LINEGAME_PACKAGENAME_PREFIX + applicationId;

        // Check whether the current environment is installed a target application
        PackageManager packageManager = context.getPackageManager();
        // Any outcome other than NameNotFoundException counts as installed.
        boolean result = true;
        try {
            packageManager.getPackageInfo(targetApplicationPackageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }

        return result;
    }

    /**
     * Checks whether the current environment is installed a Google Play Store.
     * @param context Context
     * @return the true if the target installation, otherwise false
     */
    public static boolean isInstalledGooglePlayStore(Context context) {
        boolean result = false;
        // A null context reports the store as not installed.
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();

            try {
                packageManager.getApplicationInfo(LineGameAdvertiseConfig.PACKAGE_NAME_PLAYSTORE, PackageManager.GET_META_DATA);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                // Continue
            }

        }
        return result;
    }

    /**
     * Transitions to a Web browser.
     * @param context Context
     * @param url URL
     */
    public static void sendToBrowser(Context context, String url) {
        LOG.debug("sendToBrowser url:" + url);
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            sendToBrowser(context, uri);
        }
    }

    /**
     * Transitions to a Web browser.
     * @param context Context
     * @param uri URL
     */
    public static void sendToBrowser(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets a non-activity Context start the browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A missing handler or other failure is logged and swallowed; callers are not told.
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.error("sendToBrowser error", e);
        }
    }

    /**
     * Transitions to a Web browser in the current task.
     * @param context Context
     * @param url URL
     */
    public static void sendToBrowserInCurrentTask(Context context, String url) {
        LOG.debug("sendToBrowserInCurrentTask url:" + url);
        try {
            // No empty check here, unlike sendToBrowser(Context, String).
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // No NEW_TASK flag, so the context must be an Activity for the browser to open in its
            // task.
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.error("sendToBrowserInCurrentTask error", e);
        }
    }

    /**
     * Transitions to Play Store.
     * @param context Context
     * @param uri URL
     */
    public static void sendToPlayStore(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the package stops other market handlers from taking the intent.
            intent.setPackage(LineGameAdvertiseConfig.PACKAGE_NAME_PLAYSTORE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.error("sendToPlayStore error", e);
        }
    }

    /**
     * The transition to the installed application.
     * @param context Context
     * @param url URL
     */
    public static void executeTargetApplicationWith(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.error("sendToBrowser error", e);
        }
    }

    /**
     * Checks whether the URL is a Web link.
     * @param uri URL
     * @return true if the scheme is http or https, otherwise false
     */
    public static boolean isWebLink(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null) {
            // Matching ignores case, so "HTTPS" also counts.
            return scheme.equalsIgnoreCase("http")
                    || scheme.equalsIgnoreCase("https");
        }
        return false;
    }

    /**
     * Check if equal to the scheme of HTTP.
     * @param uri URL
     * @return the equal to HTTP if true, otherwise false
     */
    public static boolean isHttpWebLink(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null) {
            return scheme.equalsIgnoreCase("http");
        }
        return false;
    }

    /**
     * Check if equal to the scheme of HTTPS.
     * @param uri URL
     * @return the equals to HTTPS if true, otherwise false
     */
    public static boolean isHttpsWebLink(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null) {
            return scheme.equalsIgnoreCase("https");
        }
        return false;
    }

    /**
     * Check if equal to the scheme of market.
     * @param uri URL
     * @return the equals to market if true, otherwise false
     */
    public static boolean isMarketLink(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null) {
            return scheme.equalsIgnoreCase(SCHEME_PLAYSTORE);
        }
        return false;
    }

    /**
     * Check any scheme.
     * @param schemeName Scheme name
     * @param uri the URL
     * @return either equivalent to the specified scheme true, otherwise false
     */
    public static boolean isValidScheme(String schemeName, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null) {
            // Case-insensitive; a URI without a scheme never matches.
            return scheme.equalsIgnoreCase(schemeName);
        }
        return false;
    }
}
