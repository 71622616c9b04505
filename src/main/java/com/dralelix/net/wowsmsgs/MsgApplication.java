/*
 * Process-wide application object. In onCreate it stores itself in a static field, loads fonts,
 * starts Firebase and turns on the database's offline persistence. Static helpers switch the app
 * locale, and instance methods hand out a lazily created shared MessageDatabase and two storage
 * directories. On termination it empties the static ad lists held by FeedAdapter.
 */
package com.dralelix.net.wowsmsgs;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.dralelix.net.wowsmsgs.adapters.FeedAdapter;
import com.dralelix.net.wowsmsgs.database.MessageDatabase;
import com.dralelix.net.wowsmsgs.utilities.FontLoader;
import com.dralelix.net.wowsmsgs.utilities.NetworkUtils;

import java.io.File;
import java.util.Locale;

public class MsgApplication extends Application {

    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static MsgApplication instance;
    /**
     * Shared static database. It stays null until initCache runs, so getCache returns null before
     * then.
     */
    public static MessageDatabase cache;
    public static int settingsFetched, editHelpShown;

    public static synchronized MsgApplication getInstance() {
        return instance;
    }

    public MessageDatabase getCache() {
        return cache;
    }

    /**
     * Changes both the JVM default Locale and the application's resource configuration, so the
     * switch affects the whole app, not just the passed context.
     */
    public static void setArabicLocale(Context context) {
        Locale newLocale = new Locale("ar");
        Locale.setDefault(newLocale);
        final Configuration configuration = new Configuration();
        configuration.locale = newLocale;
        context.getApplicationContext().getResources().updateConfiguration(configuration,
                null);
    }

    /**
     * Resolves to Pictures/wow_msg/savedImages under public external storage and creates missing
     * folders first.
     */
    public File getSavedImagesDir() {
        File sdcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator + "wow_msg" + File.separator + "savedImages");
        if (!sdcard.exists())
            sdcard.mkdirs();
        return sdcard;
    }

    /**
     * App-private directory "shared" under getFilesDir, created on first use.
     */
    public File getSharedDir() {
        File dir = new File(getFilesDir(), "shared");
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    public static void setEnglishLocale(Context context) {
        Locale newLocale = new Locale("en");
        Locale.setDefault(newLocale);
        final Configuration configuration = new Configuration();
        configuration.locale = newLocale;
        context.getApplicationContext().getResources().updateConfiguration(configuration,
                null);
    }

    /**
     * Writes a static field, so only one callback is held at a time; each call replaces the last.
     */
    public void setCallback(NetworkUtils.Callback callback) {
        NetworkUtils.callback = callback;
    }

    public void initCache(Context context) {
        // Repeated calls reuse the first database; the context passed in later calls is ignored.
        if (cache == null)
            cache = new MessageDatabase(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any step that can throw, so getInstance works even if font or Firebase
        // setup fails.
        instance = this;
        try {
            FontLoader.load(this, "DEFAULT", "droid.ttf");
            FontLoader.load(this, "MONOSPACE", "droid.ttf");
            FontLoader.load(this, "SANS", "droid.ttf");
        } catch (Exception e) {
        }
        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
        }
        try {
            // Firebase requires persistence to be enabled before any other use of the database
            // instance, which is why it is done here at startup.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            FeedAdapter.googleNativeAds.clear();
            FeedAdapter.nativeAds.clear();
        } catch (Exception e) {
        }
    }
}
