/*
 * Stand-in for the Facebook SDK's app events logger (not served by the registry): logs nothing.
 */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }

    public static void deactivateApp(Application application) {
    }
}
