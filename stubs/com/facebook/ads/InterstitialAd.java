/*
 * Stand-in for Facebook Audience Network's InterstitialAd (not served by the registry): loads
 * never fill and nothing is ever shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    public void loadAd() {
        NoFill.report(this, listener);
    }

    /**
     * No ad ever loads, so there is nothing to show.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }

    public class InterstitialLoadConfigBuilder {
        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }
    }
}
