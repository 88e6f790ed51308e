package com.linecorp.advertise.delivery.client.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity callbacks registered while the ad view is attached: when its activity resumes and auto
 * refresh is on, the view loads a new ad.
 */
final class AdViewLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private LineADView view;

    AdViewLifecycleCallbacks(LineADView view) {
        this.view = view;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // These callbacks hear every activity of the application; the context check limits reloads
        // to the one hosting this view.
        if (view.autoRefresh && view.getContext() == activity) {
            view.loadAd();
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
