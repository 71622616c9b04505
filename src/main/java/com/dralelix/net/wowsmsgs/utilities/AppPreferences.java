/*
 * Reads and writes single app settings as static calls on the default SharedPreferences of the
 * given Context. Each getter and setter fetches the preferences again and stores them in the
 * shared static field before using them, so no call depends on an earlier one. A value is found
 * only when a getter and a setter use the same literal key, and getters fall back to fixed
 * defaults when a key was never written. Setters commit synchronously and return whether the write
 * reached storage.
 */
package com.dralelix.net.wowsmsgs.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    /**
     * Overwritten at the start of every method, so it only ever holds the preferences fetched by
     * the most recent call; no method reads it before reassigning it.
     */
    private static SharedPreferences prefs;


    public static String getShowEditInstructions(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        // The key text must match the one in setShowEditInstructions character for character; an
        // unset key yields "0".
        return prefs.getString("SHOW_EDIT_INSTRACTIONS", "0");
    }



    public static String getIsUpdateNecessary(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        return prefs.getString("is_update_necessary", "0");
    }

    public static String getItemsLikes(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        // Unlike the update keys, the fallback here is the empty string rather than "0".
        return prefs.getString("items_likes", "");
    }

    public static String getNativeAdType(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        // Returns "FaceBook" until setNativeAdType stores another value.
        return prefs.getString("native_ad_type", "FaceBook");
    }

    public static boolean getShowMyAds(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        // Read as a boolean with default true; getBoolean throws ClassCastException if a
        // non-boolean value was stored under this key.
        return prefs.getBoolean("ShOW_MY_ADS", true);
    }

    public static String getUpdateMsg(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        return prefs.getString("update_msg", "0");
    }

    public static String getUpdateVersion(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        return prefs.getString("update_version", "0");
    }


    public static boolean setShowEditInstructions(Context cntx, String SHOW_EDIT_INSTRACTIONS) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SHOW_EDIT_INSTRACTIONS", SHOW_EDIT_INSTRACTIONS);
        // commit blocks until the value is written and returns false if the write failed, unlike
        // apply, which returns nothing.
        return editor.commit();
    }

    public static boolean setInstallId(Context cntx, String installId) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("installid", installId);
        return editor.commit();
    }

    public static boolean setInterstitialAdType(Context cntx, String adType) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("interstitial_ad_type", adType);
        return editor.commit();
    }

    public static boolean setIsUpdateNecessary(Context cntx, String is_update_necessary) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("is_update_necessary", is_update_necessary);
        return editor.commit();
    }

    /**
     * Takes the value before the Context, the reverse of the other setters.
     */
    public static boolean setItemsLikes(String itemsLikes, Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("items_likes", itemsLikes);
        return editor.commit();
    }

    public static boolean setNativeAdType(Context cntx, String is_update_necessary) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("native_ad_type", is_update_necessary);
        return editor.commit();
    }

    public static boolean setUpdateMsg(Context cntx, String update_msg) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("update_msg", update_msg);
        return editor.commit();
    }

    public static boolean setUpdateVersion(Context cntx, String updateVersion) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("update_version", updateVersion);
        return editor.commit();
    }

    public static boolean setUpdateVersionName(Context cntx, String update_name) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("update_version_name", update_name);
        return editor.commit();
    }
}
