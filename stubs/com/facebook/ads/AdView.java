/*
 * Stand-in for Facebook Audience Network's banner AdView (not served by the registry): an empty
 * view whose loads never fill.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        // No request is made; the listener only ever gets onError, never onAdLoaded as the SDK
        // would for a filled ad.
        NoFill.report(this, ((AdViewLoadConfigBuilder) config).listener);
    }

    public void destroy() {
    }

    public interface AdViewLoadConfig {
    }

    public class AdViewLoadConfigBuilder implements AdViewLoadConfig {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
