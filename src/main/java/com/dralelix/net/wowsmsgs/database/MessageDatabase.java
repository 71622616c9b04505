/*
 * Stores favourite messages in a local SQLite table "fav", one row per key, holding the key, group
 * id and message text. saveFavorite replaces any row with the same key, and countFavorite and
 * removeFavorite work by key. getFavorites reads every row back into Item objects. onCreate
 * defines the table, and onUpgrade drops and recreates it on a version change.
 */
package com.dralelix.net.wowsmsgs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralelix.net.wowsmsgs.models.firebase.Item;

import java.util.ArrayList;

public class MessageDatabase extends SQLiteOpenHelper {

    public MessageDatabase(Context context) {

        // The database file is "jmsg.db" at schema version 1. Raising the version runs onUpgrade,
        // which discards every stored favourite.
        super(context, "jmsg.db", null, 1);

    }

    public long saveFavorite(String key, String groupId, String message) {

        ContentValues cv = new ContentValues();

        cv.put("ITEM_KEY", key);

        cv.put("ITEM_GROUP", groupId);

        cv.put("ITEM_msg", message);

        String[] args = new String[1];

        args[0] = key;

        SQLiteDatabase db = this.getWritableDatabase();

        // ITEM_KEY has no unique constraint, so deleting first keeps at most one row per key. The
        // insert returns the new row id, or -1 on failure.
        db.delete("fav", "ITEM_KEY =?", args);

        return db.insert("fav", null, cv);

    }

    public int countFavorite(String key) {

        int c = 0;

        String[] args = new String[1];

        args[0] = key;

        String[] cols = new String[1];

        cols[0] = "ITEM_ID";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("fav", cols, "ITEM_KEY =?", args, null, null, null);

        if (cursor != null) {

            // This is the number of rows matching the key, or 0 when the key is not stored.
            c = cursor.getCount();

        }

        try {

            cursor.close();

        } catch (Exception e) {

        }

        return c;

    }

    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE fav ( ITEM_ID INTEGER PRIMARY KEY AUTOINCREMENT , ITEM_KEY TEXT  , ITEM_GROUP TEXT   ,  ITEM_msg TEXT ) ");

    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS fav");

        this.onCreate(db);
    }


    public int removeFavorite(String key) {
        String[] args = new String[1];
        args[0] = key;
        SQLiteDatabase db = this.getWritableDatabase();

        // Returns the number of rows deleted, or 0 if the key was not stored.
        return db.delete("fav", "ITEM_KEY =?", args);
    }

    public ArrayList<Item> getFavorites() {
        ArrayList<Item> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from fav", null);

        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Item mItem = new Item();
            mItem.setKey(cursor.getString(cursor.getColumnIndex("ITEM_KEY")));
            mItem.setGroup_id(cursor.getString(cursor.getColumnIndex("ITEM_GROUP")));
            mItem.setMessage(cursor.getString(cursor.getColumnIndex("ITEM_msg")));
            list.add(mItem);
        }

        try {
            cursor.close();
        } catch (Exception e) {

        }
        return list;
    }
}
