/*
 * Stand-in for Firebase's FirebaseApp (not served by the registry): the default app of this
 * process, which owns the in-process database of the Realtime Database stand-in.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Initializes the default app for this application; a new application (a new process) gets a
     * new app and, with it, a new database.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // No options are read from resources, so this never returns null, unlike the library when
        // none are configured.
        Context app = context.getApplicationContext();
        if (defaultApp == null || defaultApp.applicationContext != app) {
            defaultApp = new FirebaseApp(app);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }
}
