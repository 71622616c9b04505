/*
 * Stand-in for Google Mobile Ads' AdListener (not served by the registry).
 */
package com.google.android.gms.ads;

/**
 * Only onAdFailedToLoad here; the SDK class also has onAdLoaded, onAdClicked and others.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
