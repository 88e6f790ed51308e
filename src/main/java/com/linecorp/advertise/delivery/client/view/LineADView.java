/*
 * Ad banner view that loads ads through a DeliveryClient, draws them with an AdRenderer, and
 * reports impressions, active events and clicks back to the client. start enables loading, and
 * loadAd asks the client for ads. The result returns through AdvertiseListener and
 * LoadResultHandler on the view's handler, the renderer loads the image, and LoadStateController
 * promotes the pending ad to currentAd and restarts visibility tracking. The tracker then drives
 * recordImpression and handleActive. loadingStatus, currentAd and pendingAd are shared state that
 * these package classes read and write directly.
 */
package com.linecorp.advertise.delivery.client.view;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.advertise.api.IAdvertiseEventListener;
import com.linecorp.advertise.delivery.client.AdvertiseModule;
import com.linecorp.advertise.delivery.client.DeliveryClient;
import com.linecorp.advertise.delivery.client.model.AdContentModel;
import com.linecorp.advertise.delivery.client.util.AdLauncher;
import com.linecorp.advertise.delivery.client.util.AdVisibilityTracker;
import com.linecorp.advertise.delivery.client.view.debug.DebugIndicatorView;
import com.linecorp.advertise.delivery.client.view.debug.PlusButtonView;

public final class LineADView extends RelativeLayout {

    private DeliveryClient client;
    private boolean started;

    /**
     * Bound to the looper of the thread that constructs the view; load results and listener
     * notifications are posted through it.
     */
    Handler handler = new Handler();

    // 0 idle, 1 loading, 2 no ad returned, 3 image failed, 4 ad shown
    int loadingStatus;

    /**
     * Optional, and checked for null before any notifier is posted.
     */
    LineADEventListener eventListener;

    /**
     * Null until setUseCustomView is called or the first loadAd creates a DefaultAdRenderer.
     */
    AdRenderer renderer;

    private AdLauncher adLauncher;

    DebugIndicatorView debugInfoView;

    PlusButtonView debugButtonView;

    private String inventoryKey;
    private String siteKey;

    boolean autoRefresh = true;

    AdVisibilityTracker visibilityTracker;

    private IAdvertiseEventListener adListener = new AdvertiseListener(this);

    /**
     * currentAd is the ad on screen. pendingAd is the first ad of the latest result, waiting for
     * its image before it replaces currentAd.
     */
    AdContentModel currentAd;
    AdContentModel pendingAd;

    private LoadStateController loadStateController = new LoadStateController(this);

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new AdViewLifecycleCallbacks(this);

    private void readAttributes(AttributeSet attrs) {
        // Attributes are read with no namespace, so the layout XML must use plain inventoryKey and
        // siteKey attributes.
        this.inventoryKey = attrs.getAttributeValue(null, "inventoryKey");
        this.siteKey = attrs.getAttributeValue(null, "siteKey");
    }

    private void initialize() {
        assert inventoryKey != null;
        assert siteKey != null;
        // The module singleton must be initialized first, because the client below is created from
        // it.
        if (AdvertiseModule.getInstance() == null) {
            throw new IllegalStateException(
                    "You should call LineAdvertiseModule.init() first.");
        }
        adLauncher = new AdLauncher(getContext());
        debugInfoView = new DebugIndicatorView(getContext());
        debugButtonView = new PlusButtonView(getContext());
        showDebugView(View.GONE);
        // The tracker shares the view's handler, and its callbacks call back into this view.
        visibilityTracker = new AdVisibilityTracker(
                getContext(), this, handler, new AdViewVisibilityListener(this));
        client = (DeliveryClient) AdvertiseModule.getInstance().createClient(inventoryKey, siteKey,
                adListener);
        setOnClickListener(new AdClickListener(this));
    }

    public LineADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initialize();
    }

    public LineADView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initialize();
    }

    public LineADView(Context context, AttributeSet attrs,
                      int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        readAttributes(attrs);
        initialize();
    }

    public LineADView(Context context, String inventoryKey, String siteKey) {
        super(context);
        this.inventoryKey = inventoryKey;
        this.siteKey = siteKey;
        initialize();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // There is nothing to resize while no ad has been shown.
        if (currentAd != null && renderer != null) {
            renderer.onConfigurationChanged();
        }
    }

    void loadAd() {
        // Does nothing until start has been called, and ignores calls while a load is running
        // (status 1).
        if (!started) {
            return;
        }
        if (loadingStatus == 1) {
            return;
        }
        if (renderer == null) {
            // default renderer
            renderer = new DefaultAdRenderer(getContext(), loadStateController);
            renderer.attachTo(this);
            debugInfoView.attachTo(this);
        }
        loadingStatus = 1;
        pendingAd = null;

        // An ad already on screen stays visible during a refresh; the loading view appears only
        // before the first ad.
        if (currentAd == null) {
            renderer.showLoading();
        }

        client.load();
    }

    void recordImpression() {
        assert currentAd != null;
        client.impress(currentAd, null);
        debugInfoView.setIVisibility(View.VISIBLE);
    }

    /**
     * With no ad shown, the result depends on loadingStatus: 1 (loading) and 0 do nothing, 2 (no
     * ad returned) calls start to request again, and 3 (image failed) reloads the pending ad's
     * image. With an ad shown, the click is reported to the client, the ad is opened, and a
     * ClickNotifier is posted.
     */
    void handleClick() {
        boolean processed = true;
        if (currentAd == null) {
            // without a shown ad, a click restarts loading or retries the pending image
            if (loadingStatus != 0) {
                // Subtracting 1 maps statuses 1, 2 and 3 to cases 0, 1 and 2; status 4 falls to
                // default.
                switch (loadingStatus - 1) {
                    default:
                        processed = false;
                        break;

                    case 0:
                        break;

                    case 1:
                        start();
                        break;

                    case 2:
                        renderer.loadImage(pendingAd);
                        break;
                }
            }
        } else {
            processed = false;
        }
        if (!processed) {
            assert currentAd != null;

            client.click(currentAd, null);
            adLauncher.openAd(currentAd);
            if (eventListener != null) {
                handler.post(new ClickNotifier(this));
            }
        }
    }

    void handleActive() {

        assert currentAd != null;
        debugInfoView.setAVisibility(View.VISIBLE);
        client.active(currentAd, null);
        if (eventListener != null) {
            handler.post(new ActiveNotifier(this));
        }
    }

    public int getLoadingStatus() {
        return loadingStatus;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow.
        client.getComponents().getApplication().registerActivityLifecycleCallbacks(
                this.lifecycleCallbacks);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        client.getComponents().getApplication().unregisterActivityLifecycleCallbacks(
                this.lifecycleCallbacks);
    }

    public void setEnableAutoRefresh(boolean value) {
        autoRefresh = value;
    }

    /**
     * Writes the raw code, using the meanings listed on the loadingStatus field.
     */
    public void setLoadingStatus(int status) {
        loadingStatus = status;
    }

    public void setOnAdvertiseEventListener(LineADEventListener listener) {
        eventListener = listener;
    }

    public void setUseCustomView(View customView) {
        // A null view also fails the instanceof test, so it throws too.
        if (customView instanceof LineADCustomView == false) {
            throw new IllegalArgumentException(
                    "customView should implement ILineADCustomView");
        }
        if (customView != null) {
            // Replaces any existing renderer, and loadAd then keeps this one instead of creating
            // the default.
            renderer = new CustomAdRenderer(getContext(), customView,
                    loadStateController);
            renderer.attachTo(this);
            debugInfoView.attachTo(this);
        }
    }

    public void showDebugView(int visibility) {
        debugInfoView.setVisibility(visibility);
        debugButtonView.setVisibility(visibility);
    }

    /**
     * Also the path a click takes to request again after an empty result.
     */
    public void start() {
        started = true;
        loadAd();
    }
}
