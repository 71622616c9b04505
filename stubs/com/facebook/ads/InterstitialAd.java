/*
 * Stand-in for Facebook Audience Network's InterstitialAd (not served by the registry): loads
 * never fill and nothing is ever shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        // Only onError is reported, so onInterstitialDisplayed and onInterstitialDismissed are
        // never called here.
        NoFill.report(this, ((InterstitialLoadConfigBuilder) config).listener);
    }

    /**
     * No ad ever loads, so there is nothing to show.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
    }

    public interface InterstitialLoadAdConfig {
    }

    public class InterstitialLoadConfigBuilder implements InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
