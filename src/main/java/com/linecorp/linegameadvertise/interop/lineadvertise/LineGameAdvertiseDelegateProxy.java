/*
 * Connects native code to the advertising SDK. The constructor copies the native settings into
 * LineGameAdvertiseConfig and registers this instance's banner listener there.
 * createIAdvertiseClient then builds the SDK client around this instance's event listener. When
 * ads load, the first content is stored and a popup activity is started. Popup impressions and
 * actions drive the SDK's impress, active and click calls and are reported to native through
 * nativeCall. The client, gdata and the selected content are static and shared by every instance.
 * A client must be created, and content loaded, before the banner listener's methods can use them.
 */
package com.linecorp.linegameadvertise.interop.lineadvertise;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.advertise.api.IAdvertiseClient;
import com.linecorp.advertise.api.IAdvertiseContent;
import com.linecorp.advertise.api.IAdvertiseEventListener;
import com.linecorp.advertise.api.LineAdvertiseClientError;
import com.linecorp.advertise.api.LineAdvertiseDeliveryAPI;
import com.linecorp.linegameadvertise.commons.LogObject;
import com.linecorp.linegameadvertise.utils.ActiveTimer;
import com.linecorp.linegameadvertise.utils.LinkUtil;
import com.linecorp.linegameadvertise.view.LineGameAdvertisePopupActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Wrap for managing shared data for delegates.
 */
public class LineGameAdvertiseDelegateProxy {

    /**
     * LOG
     */
    public static final LogObject LOG = new LogObject(LineGameAdvertiseConfig.LOG_TAG + "Delegate");

    /**
     * A WeakReference keeps the proxy from holding the activity alive. If the activity has been
     * collected, get() returns null: setContext ignores it, and opening the popup fails inside the
     * try block and is reported as ERROR_CODE_INTERNAL_ERROR.
     */
    private final WeakReference<Activity> mActivity;

    /**
     * Never read in Java; both values are handed back unchanged in every nativeCall so native code
     * can tell which delegate an event belongs to.
     */
    private final long ctx;
    private final long id;

    /**
     * These fields are static, so the most recent createIAdvertiseClient, setGdata or load result
     * replaces the value for all instances.
     */
    private static IAdvertiseClient iAdvertiseClient;
    private static String gdata;
    private static IAdvertiseContent selectedAdvertiseContent;

    /**
     * Runs after the field initializers, so bannerActionListener and activeTimer already exist
     * when the listener is registered below.
     */
    LineGameAdvertiseDelegateProxy(long ctx, long id, boolean debugMode, String countryCode, String resPath, Activity activity) {

        this.ctx = ctx;
        this.id = id;
        this.mActivity = new WeakReference<Activity>(activity);

        LOG.debug("LineGameAdvertiseDelegateProxy. id:" + id);
        LineGameAdvertiseConfig.setContext(mActivity.get());
        LineGameAdvertiseConfig.setCountryCode(countryCode);
        LineGameAdvertiseConfig.setDebug(debugMode);
        LineGameAdvertiseConfig.setResPath(resPath);
        LineGameAdvertiseConfig.setBannerActionListener(bannerActionListener);

        LOG.debug("LineGameAdvertiseDelegateProxy. debugMode:" + LineGameAdvertiseConfig.isDebug());
        LOG.debug("LineGameAdvertiseDelegateProxy. countryCode:" + LineGameAdvertiseConfig.getCountryCode());
        LOG.debug("LineGameAdvertiseDelegateProxy. resPath:" + LineGameAdvertiseConfig.getResPath());
        LOG.debug("LineGameAdvertiseDelegateProxy. bannerActionListener:" + LineGameAdvertiseConfig.getBannerActionListener());
    }

    /**
     * Replaces the shared client. Its events go to this instance's listener, and so to this
     * instance's ctx and id.
     */
    public IAdvertiseClient createIAdvertiseClient(String siteKey, String inventoryKey) {
        LOG.debug("getIAdvertiseClient. siteKey:" + siteKey + ", inventoryKey" + inventoryKey);
        iAdvertiseClient = LineAdvertiseDeliveryAPI.createAdvertiseClient(siteKey, inventoryKey, iAdvertiseEventListener);
        return iAdvertiseClient;
    }

    /**
     * Returns null until createIAdvertiseClient has run; it only logs in that case and does not
     * throw.
     */
    public static IAdvertiseClient getIAdvertiseClient() {
        if (iAdvertiseClient == null) {
            LOG.debug("iAdvertiseClient is null.");
        }
        return iAdvertiseClient;
    }

    public long getId() {
        LOG.debug("LineGameAdvertiseDelegateProxy. getId:" + id);
        return id;
    }


    /**
     * An instance method that writes a static field, so the value is seen by every instance and by
     * the static sendActiveMessageToAD.
     */
    public void setGdata(String gdata) {
        LOG.debug("LineGameAdvertiseDelegateProxy. setGdata(input):" + gdata);
        LineGameAdvertiseDelegateProxy.gdata = gdata;
    }

    public static String getGdata() {
        LOG.debug("LineGameAdvertiseDelegateProxy. getGdata:" + gdata);
        return gdata;
    }

    /**
     * The log line dereferences the selected content, so this must only be called after
     * onLoadResult has stored one.
     */
    public static IAdvertiseContent getSelectedAdvertiseContent() {
        LOG.debug("getSelectedAdvertiseContent. imagerUrl:" + selectedAdvertiseContent.getImageUrl());
        return selectedAdvertiseContent;
    }

    /**
     * Links the two listener methods: onBannerImpress starts the delay and onBannerAction cancels
     * it if it is still pending.
     */
    private ActiveTimer activeTimer = new ActiveTimer();

    LineGameAdvertiseConfig.BannerActionListener bannerActionListener = new LineGameAdvertiseConfig.BannerActionListener() {

        /**
         * fires when some actions happen.
         *
         * @param type           action type
         * @param bRepeatChecked whether the "don't show today" option is checked
         * @param landingUrl     the url for go to WEB
         * @param marketUrl      the url for go to GP
         */
        @Override
        public void onBannerAction(final int type, final boolean bRepeatChecked, final String landingUrl, final String marketUrl) {
            LOG.debug("onBannerAction: <type:" + type + ">, isRepeat:" + bRepeatChecked + ", landingUrl:" + landingUrl + ", marketUrl:" + marketUrl);

            // BannerActiveAPI
            // reset activeTimer ( stop TimerTask )
            if (activeTimer.isRunning()) {
                // The banner was acted on within the 1-second delay, so the pending active call is
                // dropped. As a result, active is sent only for banners that stayed shown for the
                // full delay.
                LOG.debug("ActiveTimer is still running. Force STOP!");
                activeTimer.cancelTimer();

            } else {
                LOG.debug("ActiveTimer is not running. Common case.");
            }


            //Banner Click Api
            if (type == LineGameAdvertiseConfig.ACTIONTYPE_CLICKED) {
                // Click is sent before the native callback and before any link opens, using the
                // shared content and gdata.
                getIAdvertiseClient().click(selectedAdvertiseContent, gdata);
            }

            //call native callback.
            LOG.debug("Call native callback.");
            // A user action is the only success path: result is true, the error code is 0 and the
            // message is empty.
            nativeCall(ctx, id, true, type, landingUrl, marketUrl, bRepeatChecked, 0, "");

            //open the store or web link
            if (type == LineGameAdvertiseConfig.ACTIONTYPE_CLICKED) {
                // The Play Store is tried first; the web-link check runs only if it returns false.
                // If both return false, nothing is opened.
                if (LinkUtil.checkAndExecutePlayStore(LineGameAdvertiseConfig.getContext(), marketUrl)) {
                    LOG.debug("checkAndExecutePlayStore is done.");
                } else if (LinkUtil.checkAndExecuteWebLink(LineGameAdvertiseConfig.getContext(), marketUrl)) {
                    LOG.debug("checkAndExecuteWebLink is done.");
                }
            }

        }

        /**
         * this method is called when the image is displayed on the banner
         */
        @Override
        public void onBannerImpress() {
            LOG.debug("onBannerImpress is called.");

            //impress API
            getIAdvertiseClient().impress(getSelectedAdvertiseContent(), getGdata());

            //active API
            if (!activeTimer.isRunning()) {
                // 1 * 1000L gives a delay of 1000 ms. If a timer is already pending, no second one
                // is scheduled, so repeated impressions send at most one active call per pending
                // timer.
                LOG.debug("Banner active API will is called after 1 second. currentTime:" + System.currentTimeMillis());

                //set timer
                activeTimer.setTimer(1 * 1000L, "sendActiveMessageToADSDK", new Runnable() {
                    @Override
                    public void run() {
                        // Runs once, when the delay ends, unless onBannerAction cancels it first.
                        sendActiveMessageToAD();
                    }
                });
            } else {
                // The earlier timer keeps running, and this impression adds no active call of its
                // own.
                LOG.debug("ActiveTimer is already running. <ERROR_CASE>");
            }

        }
    };


    /**
     * ad sdk event listener
     */
    IAdvertiseEventListener iAdvertiseEventListener = new IAdvertiseEventListener() {

        @Override
        public void onError(LineAdvertiseClientError e) {
            LOG.debug("error: " + e);
            // Load failures reach native with result false, ACTIONTYPE_NONE and
            // ERROR_CODE_LOAD_FAIL (-2).
            nativeCall(ctx, id, false, LineGameAdvertiseConfig.ACTIONTYPE_NONE, "", "", false, LineGameAdvertiseConfig.ERROR_CODE_LOAD_FAIL, "Can't get AdvertiseContent.(error)");
        }

        @Override
        public void onLoadResult(List<IAdvertiseContent> advertiseContents) {
            LOG.debug("onLoadResult is called");

            // Only the first content is used. An empty list skips the popup and reports
            // ERROR_CODE_LOAD_EMPTY (-1).
            if (advertiseContents.size() > 0) {

                IAdvertiseContent aAdvertiseContent = advertiseContents.get(0);

                String imageUrl = aAdvertiseContent.getImageUrl();
                String landingUrl = aAdvertiseContent.getLandingUrl();
                String marketUrl = aAdvertiseContent.getMarketUrl();

                LOG.debug("aAdvertiseContent imageUrl:" + imageUrl);
                LOG.debug("aAdvertiseContent landingUrl:" + landingUrl);
                LOG.debug("aAdvertiseContent marketUrl:" + marketUrl);

                //select
                selectedAdvertiseContent = aAdvertiseContent;


                // The content is stored before the popup starts, so the impress, click and active
                // calls triggered from the popup find it.
                try {
                    Intent i = new Intent(mActivity.get(), LineGameAdvertisePopupActivity.class);
                    i.putExtra("imageUrl", imageUrl);
                    i.putExtra("landingUrl", landingUrl);
                    i.putExtra("marketUrl", marketUrl);
                    // The popup opens with BANNER_POPUP_RESULTCODE as its request code.
                    mActivity.get().startActivityForResult(i, LineGameAdvertiseConfig.BANNER_POPUP_RESULTCODE);

                } catch (Exception e) {
                    LineGameAdvertiseDelegateProxy.LOG.error("Sending Error message!", e);
                    // Any failure to build or start the popup, including a missing manifest entry
                    // or a collected activity, becomes ERROR_CODE_INTERNAL_ERROR (-99).
                    nativeCall(ctx, id, false, LineGameAdvertiseConfig.ACTIONTYPE_NONE, "", "", false, LineGameAdvertiseConfig.ERROR_CODE_INTERNAL_ERROR, "Can't start LineGameAdvertisePopupActivity. Please check your AndroidManifest.xml.");
                }
            } else {
                LOG.debug("skip popupActivity!");
                nativeCall(ctx, id, false, LineGameAdvertiseConfig.ACTIONTYPE_NONE, "", "", false, LineGameAdvertiseConfig.ERROR_CODE_LOAD_EMPTY, "Can't get AdvertiseContent.(empty)");
            }

            LOG.debug("end!");
        }


        @Override
        public void onSendResult() {
            LOG.debug("onSendResult is called");
        }
    };

    /**
     * A static method, so it relies only on the shared client, selected content and gdata, not on
     * any instance.
     */
    public static void sendActiveMessageToAD() {
        LOG.debug("sendActiveMessageToAD is called. Banner active API just called now. currentTime:" + System.currentTimeMillis());
        getIAdvertiseClient().active(getSelectedAdvertiseContent(), getGdata());
    }

    /**
     * Every Java-to-native report goes through here with this instance's ctx and id. Success calls
     * carry an action type and error code 0; failure calls carry ACTIONTYPE_NONE and a negative
     * code.
     */
    private static native void nativeCall(long ctx, long id, boolean result, int event, String landingUrl, String marketUrl, boolean checked, int errCode, String errMsg);
}
