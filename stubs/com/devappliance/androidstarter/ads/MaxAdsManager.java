package com.devappliance.androidstarter.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the starter kit's ad manager over an ad network, which no registry serves: no
 * network and no ads. Consent is ready at once, an interstitial is closed as soon as it is asked
 * for, and a banner is an empty placeholder view kept per ad unit.
 */
public class MaxAdsManager {

    public interface ConsentCallback {
        void onReady();
    }

    public interface DismissCallback {
        void onDismissed();
    }

    private static MaxAdsManager instance;

    private final Map<String, View> banners = new HashMap<>();

    public static MaxAdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new MaxAdsManager();
        }
        return instance;
    }

    public void requestConsent(ConsentCallback callback, String testDeviceId, int debugGeography) {
        callback.onReady();
    }

    // With no ads to show, the interstitial unit and its interval have nothing to set up.
    public MaxAdsManager showInterstitial(String adUnitId) {
        return this;
    }

    public void setShowInterval(int showInterval) {
    }

    public void showInterstitialWithCallback(boolean firstRun, DismissCallback callback) {
        callback.onDismissed();
    }

    public void showMrec(String adUnitId, ViewGroup container, Activity activity) {
        View banner = new View(activity);
        banner.setContentDescription(adUnitId);
        container.addView(banner);
        banners.put(adUnitId, banner);
    }

    public void destroyBanner(String adUnitId) {
        View banner = banners.remove(adUnitId);
        if (banner != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    public void destroyAllBanners() {
        for (String adUnitId : banners.keySet().toArray(new String[0])) {
            destroyBanner(adUnitId);
        }
    }
}
