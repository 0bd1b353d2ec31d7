/*
 * Shows an app-open ad each time the count of started activities rises from zero. The count comes
 * from the lifecycle callbacks, which the constructor registers on the application. At that moment
 * a fresh request loads the ad, and the activity that was starting shows it as soon as loading
 * succeeds. The other callbacks do nothing.
 */
package com.milevel.otgsupportpro.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads and shows the app-open ad in the activity that brings the app to the foreground.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final String adUnitId;
    /**
     * Counts activities started and not yet stopped, so 0 means no activity is visible. With A
     * started (1), B started (2) and A stopped (1), the count never returns to 0, so moving
     * between screens shows no ad.
     */
    private int startedActivities = 0;

    public AppOpenManager(Application application, String adUnitId) {
        this.adUnitId = adUnitId;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first started activity means the app came to the foreground.
        if (startedActivities++ == 0) {
            AppOpenAd.load(activity, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    ad.show(activity);
                }
            });
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Balances the increment in onActivityStarted, so the next start after the count reaches 0
        // counts as a return to the foreground.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
