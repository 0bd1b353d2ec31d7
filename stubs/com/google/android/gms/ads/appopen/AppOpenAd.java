package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the mobile ads SDK's app-open ad, an ad service not rebuilt here: loading needs no
 * network, and showing has no ad to show, so it only logs the unit under the tag "AppOpenAd".
 */
public class AppOpenAd {

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAdLoaded(AppOpenAd ad);
    }

    private final String adUnitId;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Succeeds at once, unlike the mobile ads SDK, whose load is asynchronous over the network
        // and can fail; show here only logs.
        callback.onAdLoaded(new AppOpenAd(adUnitId));
    }

    public void show(Activity activity) {
        Log.i("AppOpenAd", "show " + adUnitId + " in " + activity.getLocalClassName());
    }
}
