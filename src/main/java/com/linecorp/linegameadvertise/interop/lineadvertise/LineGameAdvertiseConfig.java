package com.linecorp.linegameadvertise.interop.lineadvertise;

import android.app.Activity;
import android.content.Context;

import com.linecorp.linegameadvertise.commons.LogObject;
import com.linecorp.linegameadvertise.commons.StringUtils;
import com.linecorp.linegameadvertise.utils.LanguageUtil;
import com.linecorp.linegameadvertise.utils.ResourceLoader;

import java.io.InputStream;

/**
 * Global settings of the library.
 */
public class LineGameAdvertiseConfig {

    /**
     * Log tag
     */
    public static final String LOG_TAG = "LGAdvertise";

    /**
     * Logger
     */
    public static final LogObject LOG = new LogObject(LOG_TAG);

    /**
     * Application context
     */
    private static volatile Context context;

    /**
     * PlayStore package name
     */
    public static final String PACKAGE_NAME_PLAYSTORE = "com.android.vending";

    /**
     * Request code of the banner popup activity
     */
    public static final int BANNER_POPUP_RESULTCODE = 1114135;

    /**
     * Default text of the "don't show today" option
     */
    public static final String BANNER_REPEAT_DEFAULT_VALUE = "Don\u2019t show today.";

    /**
     * Internal error
     */
    public static final int ERROR_CODE_INTERNAL_ERROR = -99;


    /**
     * No advertisement was returned
     */
    public static final int ERROR_CODE_LOAD_EMPTY = -1;

    /**
     * Loading the advertisement failed
     */
    public static final int ERROR_CODE_LOAD_FAIL = -2;


    /**
     * A banner is already shown
     */
    public static final int ERROR_CODE_ALEADY_SHOWN = -3;

    /**
     * Receives banner events
     */
    public static interface BannerActionListener {

        /**
         * Called when the user acts on the banner.
         *
         * @param type
         * @param bRepeatChecked
         * @param landingUrl
         * @param marketUrl
         */
        public void onBannerAction(int type, boolean bRepeatChecked, String landingUrl, String marketUrl);

        /**
         * Called when the banner is shown.
         */
        public void onBannerImpress();
    }

    /**
     * no action
     */
    public static final int ACTIONTYPE_NONE = 0;

    /**
     * click
     */
    public static final int ACTIONTYPE_CLICKED = 1;

    /**
     * close this view
     */
    public static final int ACTIONTYPE_CLOSED = 2;

    /**
     * backkey
     */
    public static final int ACTIONTYPE_BACKKEY = 99;

    /**
     * country code
     */
    private static volatile String countryCode = "";

    /**
     * debug mode
     */
    private static volatile boolean debug = false;

    /**
     * default language
     */
    private static volatile String defaultLanguage = "";

    /**
     * language
     */
    private static volatile String language = "";

    /**
     * Resource Loader
     */
    private static volatile ResourceLoader resLoader;

    /**
     * resource path
     */
    private static volatile String resPath = "assets/line_game_popup_resources/";


    /**
     * Banner BannerActionListener
     */
    private static volatile BannerActionListener bannerActionListener;

    /**
     * init when exec start
     *
     */
    public final static void init(Activity activity){
        // Only the application context is kept, so holding it statically does not retain the
        // activity.
        LineGameAdvertiseConfig.setContext(activity);
    }


    /**
     * Returns the application context.
     *
     * @throws RuntimeException if no context has been set
     */
    public final static synchronized Context getContext() {
        // Throws rather than returning null, so every caller of getContext fails fast until init
        // or setContext has run with a non-null activity.
        if (context == null) {
            LineGameAdvertiseConfig.LOG.error("LineGameAdvertiseConfig context is null");
            throw new RuntimeException("LineGameAdvertiseConfig context is null");
        }
        return context;
    }

    public final synchronized static void setContext(Activity activity) {
        // A null activity leaves any earlier context in place instead of clearing it.
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }


    /**
     * gets isDebug
     */
    public final static boolean isDebug() {
        return debug;
    }

    /**
     * sets debug mode
     *
     * @param debug debug mode
     **/
    public final static void setDebug(boolean debug) {
        LineGameAdvertiseConfig.debug = debug;
    }


    /**
     * sets the Resource Loader
     * @param r resource loader
     */
    public static void setResourceLoader(ResourceLoader r) {
        resLoader = r;
    }

    /**
     * A custom ResourceLoader takes precedence; without one the context's class loader is used.
     */
    public static InputStream getResourceAsStream(String aFile) {
        InputStream ret = null;
        if (resLoader != null) {
            ret = resLoader.getResourceAsStream(aFile);
        } else {
            //Application Context
            final Context context = getContext();
            // getContext never returns null, so this else branch is not reached; a missing context
            // throws from getContext instead.
            if (context != null) {
            ret = context.getClassLoader().getResourceAsStream(aFile);
            } else {
                ret = LineGameAdvertiseConfig.class.getClassLoader().getResourceAsStream(aFile);
            }
        }

        return ret;
    }

    /**
     * sets the resource path
     *
     * @param path
     */
    public static void setResPath(String path) {
        LOG.debug("path:" + path);
        resPath = path;
    }


    /**
     * gets the resource path
     */
    public static String getResPath() {
        return resPath;
    }


    /**
     * sets CountryCode
     *
     * @param code
     */
    public static void setCountryCode(String code) {
        countryCode = code;
    }

    /**
     * gets CountryCode
     *
     */
    public static String getCountryCode() {
        return countryCode;
    }


    /**
     * gets the default language, taking the device's if unset
     *
     * @return
     */
    public static String getDefaultLanguage() {
        // The first read with an empty value caches the device language, so a later device
        // language change is not picked up unless this is reset to empty.
        if (StringUtils.isEmpty(defaultLanguage)) {
            defaultLanguage = LanguageUtil.getLanguageCode();
        }
        return defaultLanguage;
    }


    /**
     * sets default language
     *
     * @param lang
     */
    public static void setDefaultLanguage(String lang) {
        defaultLanguage = lang;
    }


    /**
     * gets the language, taking the device's if unset
     *
     * @return
     */
    public static String getLanguage() {
        // Same lazy caching as getDefaultLanguage; setting an empty string makes the next read
        // take the device language again.
        if (StringUtils.isEmpty(language)) {
            language = LanguageUtil.getLanguageCode();
        }
        return language;
    }


    /**
     * sets language
     *
     * @param lang
     */
    public static void setLanguage(String lang) {
        language = lang;
    }


    /**
     * gets the banner listener
     *
     * @return BannerActionListener
     */
    public static BannerActionListener getBannerActionListener() {
        LOG.debug("get:"+bannerActionListener);
        return bannerActionListener;
    }

    /**
     * sets the banner listener
     *
     * @param listener
     **/
    public static void setBannerActionListener(BannerActionListener listener) {
        LOG.debug("set:" +listener);
        LineGameAdvertiseConfig.bannerActionListener = listener;
    }

}
