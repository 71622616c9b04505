/*
 * Stand-in for Facebook Audience Network's NativeAd (not served by the registry): loads never fill,
 * so an instance never holds an ad's texts.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    public NativeLoadConfigBuilder buildLoadAdConfig() {
        return new NativeLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        NoFill.report(this, ((NativeLoadConfigBuilder) config).listener);
    }

    public void destroy() {
    }

    /**
     * Always true in this stub; the SDK returns false for a loaded ad that is still valid.
     */
    public boolean isAdInvalidated() {
        return true;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    /**
     * Does nothing here; the SDK uses it to track impressions and clicks on the given views.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
    }

    public interface NativeLoadAdConfig {
    }

    public class NativeLoadConfigBuilder implements NativeLoadAdConfig {
        private NativeAdListener listener;

        public NativeLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            listener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
