package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the mobile ads SDK's listener for the end of initialisation.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
