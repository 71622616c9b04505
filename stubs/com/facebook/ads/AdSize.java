/*
 * Stand-in for Facebook Audience Network's AdSize (not served by the registry).
 */
package com.facebook.ads;

/**
 * Only BANNER_HEIGHT_50; the SDK also has BANNER_HEIGHT_90 and RECTANGLE_HEIGHT_250.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
