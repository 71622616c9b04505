/*
 * Stand-in for the Firebase Realtime Database (not served by the registry): one in-process tree
 * for the default app, empty or loaded from the JSON file named by the system property
 * "firebase.database.json".
 */
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    public static final String DATA_FILE_PROPERTY = "firebase.database.json";

    private static FirebaseDatabase instance;
    private final FirebaseApp app;
    private final Repo repo;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        this.repo = new Repo(System.getProperty(DATA_FILE_PROPERTY));
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, new String[0]);
    }

    /**
     * The tree lives in memory for the life of the process; there is nothing to persist.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }
}
