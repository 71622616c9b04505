/*
 * Opens the prepackaged "welcome.db" database through SQLiteAssetHelper at version 1.
 */
package com.dralelix.net.wowsmsgs.database;

import android.content.Context;

public class WelcomeDatabase extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public WelcomeDatabase(Context context) {
        super(context, "welcome.db", null, 1);
    }

}
