/*
 * Handles Firebase Cloud Messaging token refreshes. onNewToken keeps the new token in the default
 * shared preferences, records it with the installation id and a date stamp under
 * memberships/tokens in the Realtime Database, and then subscribes the device to the "publicPosts"
 * topic. Each stage catches its own exceptions, so a failure in one stage does not stop the next.
 */
package com.dralelix.net.wowsmsgs.services;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.dralelix.net.wowsmsgs.utilities.InstallationId;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaleFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = SaleFirebaseInstanceIDService.class.getName();

    /**
     * Keys the record by the last dash-separated segment of the installation id; an id with no
     * dash is used whole. Any exception, including one from the id lookup, skips all remaining
     * steps, the AppPreferences save included.
     */
    private void saveTokenToDatabase(String token){
        try {
            String instId = InstallationId.getInstallationId(getBaseContext());
            String[] instIdParts = instId.split("-");
            String instIdSuffix = instIdParts[instIdParts.length - 1]; //get last uuid substring

            FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();

            Date d = new Date();

            // ddMMyyyy gives eight digits: day, month, then a four-digit year. The US number
            // format keeps the digits ASCII, and the replace drops any comma a grouping format
            // could add.
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");

            try {
                dateFormat.setNumberFormat(NumberFormat.getInstance(Locale.US));
            } catch (Exception err) {
            }
            String cdate = dateFormat.format(d).replace(",", "");

            mDatabase.getReference().child("memberships").child("tokens").child(instIdSuffix).child("token").setValue(token);
            mDatabase.getReference().child("memberships").child("tokens").child(instIdSuffix).child("instid").setValue(instId);
            mDatabase.getReference().child("memberships").child("tokens").child(instIdSuffix).child("cdate").setValue(cdate);

            AppPreferences.setInstallId(getApplicationContext(), instIdSuffix);
        }catch (Exception e){
        }
    }

    @Override
    public void onNewToken(String token) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // saveTokenToDatabase catches its own errors, so this handler only sees failures from
        // logging or the preference write, and then sets sentTokenToServer to false.
        try {

            Log.d(TAG, "FCM Registration Token received");
            sharedPreferences.edit().putString("FCMToken", token).apply();
            saveTokenToDatabase(token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        try {
            subscribeToPublicPosts();
        } catch (Exception err) {
        }

    }

    public void subscribeToPublicPosts() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("publicPosts");
        } catch (Exception err) {
        }
    }
}
