/*
 * Stand-in for the Facebook SDK (not served by the registry; an ad and sign-in service that is not
 * rebuilt): initialization does nothing.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
