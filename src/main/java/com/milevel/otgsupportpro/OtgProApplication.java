/*
 * Sets up the process: it installs MultiDex before other classes load, starts the Mobile Ads SDK
 * with an empty completion callback, and creates an app-open ad manager held in a static field for
 * the life of the process.
 */
package com.milevel.otgsupportpro;

import android.content.Context;
import android.support.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import com.milevel.otgsupportpro.util.AppOpenManager;
import com.google.android.gms.ads.MobileAds;

public class OtgProApplication extends MultiDexApplication {

    private static AppOpenManager appOpenManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, initializationStatus -> {
        });
        appOpenManager = new AppOpenManager(this, "YOUR_APP_OPEN_AD_UNIT_ID");
    }
}
