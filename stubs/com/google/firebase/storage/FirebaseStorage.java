/*
 * Stand-in for Firebase Storage (not served by the registry): the app only obtains the instance.
 */
package com.google.firebase.storage;

/**
 * Returns one shared object that no app is tied to, unlike Firebase, whose getInstance needs an
 * initialized default app.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }
}
