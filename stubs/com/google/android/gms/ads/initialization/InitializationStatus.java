package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the mobile ads SDK's initialisation status; nothing here reads it.
 */
public interface InitializationStatus {
}
