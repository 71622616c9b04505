/*
 * Stand-in for Google Mobile Ads' LoadAdError (not served by the registry).
 */
package com.google.android.gms.ads;

/**
 * No getCode or getMessage here, unlike the SDK class.
 */
public class LoadAdError {
    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
