/*
 * Runs the app's main screen: a navigation drawer, a two-page pager with custom tabs, a banner and
 * an interstitial ad, and an update prompt driven by remote settings. onCreate wires the views,
 * drawer, pager and tab listeners, then schedules the banner load at 5 seconds and the
 * interstitial load at 4 seconds. onPostCreate opens the local message database and the rate
 * prompt, and onStart fetches the remote settings and checks whether the update dialog is due. The
 * fab's visibility is set both by the pager adapter and by the tab listener. The interstitialAd
 * field is cleared and reloaded by the ad callbacks, and the drawer's upload item pushes local
 * rows to the remote database on a worker thread, using the database opened in onPostCreate.
 */
package com.dralelix.net.wowsmsgs;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dralelix.net.wowsmsgs.database.WelcomeDatabase;
import com.dralelix.net.wowsmsgs.design.fragments.CatsFragment;
import com.dralelix.net.wowsmsgs.design.fragments.MessagesFragment;
import com.dralelix.net.wowsmsgs.dialogs.update.UpdateDialogFragment;
import com.dralelix.net.wowsmsgs.interfaces.FloatingButtonHost;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.dralelix.net.wowsmsgs.utilities.CustomTypefaceSpan;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.NetworkUtils;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.kobakei.ratethisapp.RateThisApp;

/**
 * The activity is its own listener for drawer items, for the update dialog's accept button, for
 * the network callback registered with the application in onStart, and for the interstitial ad
 * passed in loadInterstitialAd. Fragments reach the fab through FloatingButtonHost.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
        , UpdateDialogFragment.YesNoListener
        , NetworkUtils.Callback
        , FloatingButtonHost
        , InterstitialAdListener {


    /**
     * Created in onPostCreate and closed in onDestroy. uploadMessages reads and deletes rows
     * through it, so it is only ready after onPostCreate has run.
     */
    WelcomeDatabase messageDatabase;
    private Toolbar toolbar;
    FloatingActionButton fab;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Assigned in both uploadMessages and fetchRemoteSettings; each assignment takes the shared
     * FirebaseDatabase instance.
     */
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference settingsReference;
    /**
     * Set to the same node as settingsReference; the value listener is attached through this
     * field.
     */
    Query settingsQuery;


    /**
     * Created and added to adViewLayout in onCreate, loaded 5 seconds later, and destroyed in
     * onDestroy.
     */
    private AdView adView;

    /**
     * Shown when the banner loads. The remove-ads icon hides it for 21 seconds at a time.
     */
    ViewGroup adViewLayout;

    /**
     * Replaced on each loadInterstitialAd call and set to null after an error or a dismissal. The
     * delayed reloads only run while it is still null.
     */
    private InterstitialAd interstitialAd;


    /**
     * Loads the typeface from the asset on every call and spans it across the whole title. With
     * SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the span also takes the font.
     */
    private void applyFontToItem(MenuItem item) {
        Typeface typeface = MsgUtils.createTypefaceFromAsset(this.getBaseContext(), "amfont-Bold.otf");
        SpannableString string = new SpannableString(item.getTitle());
        string.setSpan(new CustomTypefaceSpan("", typeface), 0, string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        item.setTitle(string);
    }

    /**
     * Needs navigationView to be assigned already; onCreate sets it before calling this. Sub-items
     * are styled only when the submenu has visible items, and the parent item is styled after its
     * children. An exception ends the loop, and later items keep their default font.
     */
    private void applyFontToMenu() {
        try {
            Menu menu = navigationView.getMenu();
            for (int i = 0 ; i < menu.size() ; i++) {
                MenuItem item = menu.getItem(i);
                SubMenu subMenu = item.getSubMenu();
                if (subMenu != null && subMenu.size() > 0 && subMenu.hasVisibleItems()) {
                    for (int j = 0 ; j < subMenu.size() ; j++) {
                        applyFontToItem(subMenu.getItem(j));
                    }
                }
                applyFontToItem(item);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Must run after setContentView, because setSupportActionBar and the tab and pager setup all
     * use these fields.
     */
    private void initViews() {
        toolbar = this.findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.container);
        fab = findViewById(R.id.fab);
    }

    /**
     * Each call builds a new ad object, which overwrites the field. The activity is the listener,
     * so onAdLoaded shows the ad right away, and onError or onInterstitialDismissed schedules the
     * next load.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(this).build());
    }

    /**
     * Needs tabs at indexes 0 and 1 to exist; setupWithViewPager creates them from the adapter
     * count of 2 before this is called. Tab 0 starts red-tinted and tab 1 gray. These match the
     * selected and unselected states that the tab listener animates between later.
     */
    private void setupTabs() {
        // categories tab with a tinted icon
        View tabView = getLayoutInflater().inflate(R.layout.tab_item, null);
        ((ImageView) tabView.findViewById(R.id.tab_image)).setImageResource(R.drawable.ic_action_grid);
        ((ImageView) tabView.findViewById(R.id.tab_image)).setColorFilter(ContextCompat.getColor(this.getBaseContext(), R.color.red_300), PorterDuff.Mode.MULTIPLY);
        ((TextView) tabView.findViewById(R.id.tab_title)).setText(getString(R.string.cats));
        ((TextView) tabView.findViewById(R.id.tab_title)).setTypeface(MsgUtils.getBoldTypeface(this));
        // onTabSelected and onTabUnselected look up tab_image inside this custom view, so every
        // tab needs one.
        tabLayout.getTabAt(0).setCustomView(tabView);

        // new messages tab with a gray icon
        tabView = getLayoutInflater().inflate(R.layout.tab_item, null);
        ((ImageView) tabView.findViewById(R.id.tab_image)).setImageResource(R.drawable.ic_action_history);
        ((ImageView) tabView.findViewById(R.id.tab_image)).setColorFilter(ContextCompat.getColor(this.getBaseContext(), R.color.gray_light), PorterDuff.Mode.MULTIPLY);
        ((TextView) tabView.findViewById(R.id.tab_title)).setText(getString(R.string.action_new));
        ((TextView) tabView.findViewById(R.id.tab_title)).setTypeface(MsgUtils.getBoldTypeface(this));
        tabLayout.getTabAt(1).setCustomView(tabView);
        // hide or show this view depending on the selected category
        fab.setVisibility(View.GONE);
    }

    /**
     * Only showRateDialog assigns this field, and nothing here clears it. checkRateDialog
     * therefore shows the dialog at most once per activity instance.
     */
    UpdateDialogFragment rateDialog;

    /**
     * Cancelable is turned off, so back and outside taps do not close it. onUpdateAccepted
     * dismisses it.
     */
    private void showRateDialog() {
        rateDialog = new UpdateDialogFragment();
        rateDialog.show(getSupportFragmentManager(), MainActivity.class.getName());
        rateDialog.setCancelable(false);
    }


    /**
     * Moves up to 100 random local messages from the listed categories into the remote tree. Each
     * row is deleted locally once written, so a second run picks from the remaining rows only.
     * The menu runs it on a thread of its own, off the main thread.
     */
    private void uploadMessages() {
        // Opened writable because each uploaded row is deleted afterwards.
        SQLiteDatabase db = messageDatabase.getWritableDatabase();
        // The inner query picks up to 100 ids at random from the listed category ids, and the
        // outer query returns those rows. Running it twice gives a different sample, drawn from
        // the rows the first run did not delete.
        String randomMessagesSql = "select msg_id ,msg ,c_id from messages where msg_id in (select  msg_id from messages where c_id  in (4,5,6,7,11,12,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,30,31,40,42,29,34,35,36,37,39) order by random() limit 100)";

        Cursor cur = db.rawQuery(randomMessagesSql, null);
        firebaseDatabase = FirebaseDatabase.getInstance();

        String msg = "";
        int id = 0;
        int c_id = 0;
        // Each row is written to two places under the same generated key, then removed from the
        // local table.
        while (cur.moveToNext()) {
            msg = cur.getString(cur.getColumnIndex("msg"));
            id = cur.getInt(cur.getColumnIndex("msg_id"));
            c_id = cur.getInt(cur.getColumnIndex("c_id"));
            String strCatId = c_id + "";

            // nextInt(100) gives a value from 0 to 99 inclusive, stored as the initial like count.
            int likesCount = new Random().nextInt(100);

            // push() only generates a unique key here; nothing is written at items/<key> until the
            // setValue calls below. Reusing the key in both trees lets the two copies be matched.
            String childKey = firebaseDatabase.getReference().child("en").child("items").push().getKey();

            // The category copy lives at group-items/<c_id>/<key>. For example, a row with c_id 7
            // goes under group-items/7. Each field is a separate setValue call.
            firebaseDatabase.getReference().child("en").child("group-items").child(strCatId).child(childKey).child("key").setValue(childKey);
            firebaseDatabase.getReference().child("en").child("group-items").child(strCatId).child(childKey).child("message").setValue(msg);
            firebaseDatabase.getReference().child("en").child("group-items").child(strCatId).child(childKey).child("group_id").setValue(strCatId);
            firebaseDatabase.getReference().child("en").child("group-items").child(strCatId).child(childKey).child("likes_count").setValue(likesCount);


            // The same four fields are written to the flat items/<key> copy.
            firebaseDatabase.getReference().child("en").child("items").child(childKey).child("key").setValue(childKey);
            firebaseDatabase.getReference().child("en").child("items").child(childKey).child("message").setValue(msg);
            firebaseDatabase.getReference().child("en").child("items").child(childKey).child("group_id").setValue(strCatId);
            firebaseDatabase.getReference().child("en").child("items").child(childKey).child("likes_count").setValue(likesCount);
            // SQLite table names are case-insensitive, so "MESSAGES" refers to the same table the
            // select read from. The id is passed as a bound string argument.
            db.delete("MESSAGES", "msg_id =?", new String[]{"" + id});
            try {
                // A 100 ms pause per row, on the upload's own thread. At the 100-row limit that
                // adds about 10 seconds in total.
                Thread.sleep(100);
            } catch (Exception e) {

            }


        }
        // This closes both the cursor and this database handle; onDestroy closes the helper again
        // later.
        try {
            cur.close();
            db.close();
        } catch (Exception e) {
        }

    }

    /**
     * Handles four item ids; any other id only closes the drawer. It always returns true, so the
     * item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Shares plain text containing a store link built from getPackageName, through a chooser.
        if (id == R.id.action_share) {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
                startActivity(Intent.createChooser(share, "choose one"));
            } catch (Exception e) {
            }
        } else if (id == R.id.action_upload) {
            // The drawer is closed before the upload starts. The upload runs on a new thread, and
            // any exception it throws is shown as a long toast, posted back with runOnUiThread
            // because toasts are created on the UI thread.
            try {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadMessages();
                        } catch (final Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastMessages.showErrorForDuration(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).start();
            } catch (Exception e) {
                ToastMessages.showErrorForDuration(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.action_fav) {
            // An empty Bundle is attached; FavActivity receives no extras from here.
            Intent intent = new Intent(this, FavActivity.class);
            Bundle b = new Bundle();
            intent.putExtras(b); //Use bundle as parameter
            startActivity(intent); //Open activity
        } else if (id == R.id.action_feedback) {
            // Tries the store app through the market scheme first. ActivityNotFoundException,
            // raised when no app handles that scheme, falls back to the store's web page.
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // open the store app, falling back to the web page
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            } catch (Exception e) {
            }
        }


        // Runs for every item, including the upload item, which has already closed the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Uses the same store-then-web fallback as the feedback item, then dismisses the dialog and
     * finishes this activity.
     */
    @Override
    public void onUpdateAccepted() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        try {
            rateDialog.dismiss();
        } catch (Exception e) {

        }
        try {
            finish();
        } catch (Exception e) {

        }

    }

    /**
     * An implementation of {@link androidx.fragment.app.FragmentPagerAdapter} that returns a
     * fragment corresponding to one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * Takes the support FragmentManager from onCreate; fragments are created by getItem.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to CatsFragment and 1 to MessagesFragment. getCount returns 2, so
            // the pager never requests position 2.
            switch (position) {
                case 0:
                    return new CatsFragment();
                case 1:
                    return new MessagesFragment();
                case 2:
                    return new CatsFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Two pages. This matches the two custom tabs in setupTabs and the loop bound in
            // applyTabFont.
            return 2;
        }

        /**
         * setupWithViewPager calls this to label each tab, and each call also sets the fab by the
         * position being labelled: VISIBLE for 1, GONE otherwise. setupTabs later sets it to GONE
         * again. The returned title is the label with a leading space.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            ImageView view = new ImageView(MainActivity.this.getBaseContext());
            view.setImageResource(R.drawable.ic_action_grid);
            try {
                if (position == 1) {
                    fab.setVisibility(View.VISIBLE);
                } else {
                    fab.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            SpannableStringBuilder sb;
            if (position == 1) {
                view.setImageResource(R.drawable.ic_action_history);
                sb = new SpannableStringBuilder(" " + getString(R.string.action_new));
            } else {
                view.setImageResource(R.drawable.ic_action_grid);
                sb = new SpannableStringBuilder(" " + getString(R.string.cats));
            }
            view.getDrawable().setBounds(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
            ImageSpan span = new ImageSpan(view.getDrawable(), ImageSpan.ALIGN_BASELINE);
            tabLayout.invalidate();
            return sb;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * Called only for the interstitial, since the banner has its own AdListener. The ad is shown
     * as soon as it loads.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        try {
            interstitialAd.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        // Back is taken by the drawer branch while drawer.isDrawerOpen(Gravity.START) holds. Only otherwise
        // does the default back handling run and possibly leave the activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout inflates after the application's locale call.
        MsgApplication.getInstance().setEnglishLocale(this);
        setContentView(R.layout.activity_main);
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Logs each mediation adapter's description and latency once the SDK finishes
                // initializing.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
                RequestConfiguration.Builder builder = new RequestConfiguration.Builder();

                // The listed test device ids go into a RequestConfiguration, which applies to ad
                // requests made after setRequestConfiguration.
                List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");


                builder.setTestDeviceIds(testDeviceIds);

                RequestConfiguration configuration =
                        builder.build();
                MobileAds.setRequestConfiguration(configuration);
                new Handler(MainActivity.this.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 5000);
            }
        });

        // Views must be found before the toolbar is installed as the action bar.
        initViews();
        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Connects the drawer to the toolbar's navigation icon. The overrides animate the header
        // image on open and hide it on close.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /**
             * Bounces the header image in from a randomly chosen side.
             */
            @Override
            public void onDrawerOpened(View view) {
                // After a 10 ms delay, nextInt(10) gives 0 to 9. Values 0 to 4 bounce in from the
                // left and 5 to 9 from the right, so each side has even odds. onStart makes the
                // image visible because it is kept INVISIBLE while the drawer is closed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Random rand = new Random();
                        int randomNum = rand.nextInt(10);

                        try {
                            if (randomNum < 5) {
                                YoYo.with(Techniques.BounceInLeft)
                                        .onStart(new YoYo.AnimatorCallback() {
                                            @Override
                                            public void call(Animator animator) {
                                                navHeaderImage.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .playOn(navHeaderImage);
                            } else {
                                YoYo.with(Techniques.BounceInRight)
                                        .onStart(new YoYo.AnimatorCallback() {
                                            @Override
                                            public void call(Animator animator) {
                                                navHeaderImage.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .playOn(navHeaderImage);
                            }
                        } catch (Exception e) {

                        }

                    }
                }, 10);

                // The toggle's own handling keeps the navigation icon in step with the drawer
                // state.
                super.onDrawerOpened(view);

            }

            /**
             * Hides the header image again.
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                try {
                    // Hiding it here means the next opening's bounce starts from an invisible
                    // image.
                    navHeaderImage.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
                super.onDrawerClosed(drawerView);

            }

            @Override
            @SuppressLint("WrongConstant")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }
        };
        // setDrawerListener replaces any earlier listener. syncState matches the navigation icon
        // to whether the drawer is currently open.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Must be set before applyFontToMenu runs later in this method.
        navigationView = findViewById(R.id.nav_view);
        try {
            // If header 0 or its image is missing, navHeaderImage stays null. The drawer callbacks
            // wrap their use of it in try blocks.
            navHeaderImage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.img_header_nav);
            TextView tvNavHeaderText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.txt_header_nav);
            tvNavHeaderText.setTypeface(MsgUtils.createTypefaceFromAsset(this.getBaseContext(), "amfont-Bold.otf"));
            navHeaderImage.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
        navigationView.setNavigationItemSelectedListener(this);
        // Create the adapter that will return a fragment for each tab.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // This creates the tabs from the adapter's count and getPageTitle. setupTabs and
        // applyTabFont depend on these tabs existing.
        tabLayout.setupWithViewPager(viewPager);

        // Load the banner ad.
        adViewLayout =
                this.findViewById(R.id.adView_layout);
        // The banner view is added at once, but its container only becomes visible when onAdLoaded
        // fires.
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        adViewLayout.addView(adView);

        // Show the banner container once an ad has loaded
        final AdView.AdViewLoadConfig loadConfig = adView.buildLoadAdConfig().withAdListener(new AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                adViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }


            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build();

        // The banner request is sent 5 seconds after onCreate; the null check skips it if adView
        // was never created.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adView != null) {
                        adView.loadAd(loadConfig);
                    }
                } catch (Exception e) {

                }
            }
        }, 5000);


        removeAdsIcon = findViewById(R.id.remove_ads_icon);
        removeAdsIcon.setVisibility(View.VISIBLE);
        // Each tap hides the banner container and posts a show 21000 ms later on the main thread's
        // looper, whether or not an ad has loaded. Several taps schedule several shows.
        removeAdsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide the banner for a while, then show it again
                adViewLayout.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adViewLayout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {

                        }
                    }
                }, 21000);

            }
        });


        try {
            // The fab is drawn half transparent; setupTabs then hides it because tab 0 is the
            // starting tab.
            fab.setAlpha(0.5f);
            setupTabs();
        } catch (Exception e) {

        }

        tabLayout.setSelected(true);
        try {
            viewPager.setCurrentItem(0);
        } catch (Exception e) {
        }
        try {
            ((TextView) toolbar.findViewById(R.id.toolbar_txt)).setTypeface(MsgUtils.getBoldTypeface(this));
            toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title_Toolbar);
            SpannableString string = new SpannableString(getString(R.string.app_name));
            string.setSpan(new CustomTypefaceSpan("", MsgUtils.createTypefaceFromAsset(this, "amfont-Bold.otf")), 0, string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) toolbar.findViewById(R.id.toolbar_txt)).setText(string);
        } catch (Exception e) {

        }
        // The indicator height is 4 dp converted to pixels and truncated. At density 2.75 it is 11
        // px; at 1.5 it is 6 px.
        final float density = getResources().getDisplayMetrics().density;
        tabLayout.setSelectedTabIndicatorHeight((int) (4 * density));
        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(tabLayout.MODE_FIXED);

        // Page swipes update the selected tab. In the other direction, onTabSelected below moves
        // the pager to the tapped tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Shared by both callbacks so that unselecting a tab can stop the animation started
            // when it was selected. It is null until the first selection, and the try in
            // onTabUnselected covers that case. On a switch, TabLayout calls onTabUnselected for
            // the old tab before onTabSelected for the new one.
            ValueAnimator colorAnimation = null;

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                final int position = tab.getPosition();
                ImageView imageView = new ImageView(MainActivity.this.getBaseContext());
                imageView.setImageResource(R.drawable.ic_action_grid);
                try {
                    // Indicator colors: green for position 1, red_700 for 2, red_300 for every
                    // other position.
                    if (position == 1) {
                        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(MainActivity.this.getBaseContext(), R.color.green_color));
                    } else if (position == 2) {
                        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(MainActivity.this.getBaseContext(), R.color.red_700));
                    } else {
                        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(MainActivity.this.getBaseContext(), R.color.red_300));
                    }
                } catch (Exception e) {
                }
                try {
                    if (position == 1) {
                        fab.setVisibility(View.VISIBLE);
                    } else {
                        fab.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }


                // The icon tint goes from gray to the tab's color over 1400 ms. ArgbEvaluator
                // interpolates each ARGB channel separately, so halfway through each channel sits
                // midway between its two values.
                final int colorFrom = ContextCompat.getColor(MainActivity.this.getBaseContext(), R.color.gray_light);
                final int colorTo;
                if (position == 0) {
                    colorTo = ContextCompat.getColor(MainActivity.this.getBaseContext(), R.color.red_300);
                } else if (position == 2) {
                    colorTo = ContextCompat.getColor(MainActivity.this.getBaseContext(), R.color.red_700);
                } else {
                    colorTo = ContextCompat.getColor(MainActivity.this.getBaseContext(), R.color.green_color);
                }
                // Looked up from the custom view that setupTabs installed; the update listener
                // tints this captured view on each frame.
                final ImageView tabImage = ((ImageView) tab.getCustomView().findViewById(R.id.tab_image));
                colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(1400); // milliseconds
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        final int color = (Integer) animator.getAnimatedValue();
                        try {
                            tabLayout.getTabAt(position).getCustomView();
                            tabImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                        } catch (Exception e) {

                        }


                    }
                });

                colorAnimation.start();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Update listeners are removed before end(). Otherwise end() would push the final
                // color onto the old tab's icon, which is then reset to gray below.
                try {
                    if (colorAnimation.isRunning()) {
                        colorAnimation.removeAllUpdateListeners();
                        colorAnimation.end();
                    }
                } catch (Exception e) {

                }
                try {
                    ImageView tabImage = ((ImageView) tab.getCustomView().findViewById(R.id.tab_image));
                    tabImage.clearColorFilter();
                    tabImage.setColorFilter(ContextCompat.getColor(MainActivity.this.getBaseContext(), R.color.gray_light), PorterDuff.Mode.MULTIPLY);
                    tabLayout.invalidate();
                } catch (Exception e) {

                }
            }
        });

        // Only on a fresh start. After recreation the pager restores its own page, and the first
        // tab is not forced.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(0, true);
            tabLayout.getTabAt(0).select();
            tabLayout.setSelected(true);
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red_300));
        }


        // Runs after the tabs and the drawer menu exist, since both are walked by index.
        applyTabFont();
        applyFontToMenu();
        // this is for later delayed actions by handler
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedInit();
            }
        }, 4000);


        try {
            // Initializes the Facebook SDK with the application context.
            FacebookSdk.sdkInitialize(this.getApplicationContext());
        } catch (Exception e) {

        }

        try {
            // The interstitial is requested 4 seconds after onCreate. onAdLoaded shows it, and the
            // error and dismissal callbacks schedule the later loads.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadInterstitialAd();
                }
            }, 4000);
        } catch (Exception e) {

        }


        try {
            // The application's cache is initialized here and closed in onPause.
            MsgApplication.getInstance().initCache(getApplicationContext());
        } catch (Exception e) {

        }

    }

    /**
     * Called from the main-thread runnable posted in onCreate, 4 seconds after start.
     */
    public void onDelayedInit() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Pairs deactivateApp with the activateApp call in onStart. It then destroys both ads and
     * closes the database helper opened in onPostCreate.
     */
    @Override
    public void onDestroy() {
        try {
            AppEventsLogger.deactivateApp(getApplication());
        } catch (Exception e) {
        }

        if (interstitialAd != null) {
            try {
                interstitialAd.destroy();
                interstitialAd = null;
            } catch (Exception e) {
            }
        }


        if (adView != null) {
            adView.destroy();
        }
        try {
            messageDatabase.close();
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    /**
     * On a load error the reference is cleared, and a new load is tried after 60 seconds. The null
     * check skips the retry if another load already set interstitialAd in the meantime, and none
     * is tried once the activity is destroyed.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        interstitialAd = null;
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd == null && !isDestroyed()) {
                        loadInterstitialAd();
                    }
                }
            }, 60000);

        } catch (Exception e) {

        }


    }

    /**
     * After a dismissal the used ad is destroyed and a new one is requested 70 seconds later. The
     * null check means a load started meanwhile is not replaced; a destroyed activity loads none.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        try {
            interstitialAd.destroy();
            interstitialAd = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd == null && !isDestroyed()) {
                        loadInterstitialAd();
                    }
                }
            }, 70000);

        } catch (Exception e) {

        }

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Assigned in onCreate. navHeaderImage is read by the drawer toggle's callbacks and can stay
     * null if the header lookup fails.
     */
    NavigationView navigationView;
    ImageView removeAdsIcon;
    ImageView navHeaderImage;

    /**
     * The settings item is consumed with no action; all other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The cache is closed on every pause, while initCache is only called in onCreate.
     */
    @Override
    protected void onPause() {
        try {
            MsgApplication.getInstance().getCache().close();
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * Runs after onCreate, so the upload item can only use messageDatabase once this has run.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        messageDatabase = new WelcomeDatabase(this.getApplicationContext());

        // Configure and show the rate prompt.
        try {
            RateThisApp.onCreate(this);
            // In RateThisApp, Config takes a minimum number of days since install, 7 here, and a
            // minimum number of launches, 14 here. RateThisApp.onCreate records the launch that
            // those counts are checked against.
            RateThisApp.Config config = new RateThisApp.Config(7, 14);
            config.setTitle(R.string.action_feedback);
            config.setMessage(R.string.rate_message);
            config.setYesButtonText(R.string.action_feedback);
            config.setNoButtonText(R.string.later_thanks);
            config.setCancelButtonText(R.string.global_cancel2);
            RateThisApp.init(config);
            RateThisApp.showRateDialogIfNeeded(this);
        } catch (Exception e) {

        }


    }


    /**
     * Re-registers this activity as the application's callback on each start. It then checks the
     * update dialog from stored preferences, which may hold values saved by an earlier fetch.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            MsgApplication.getInstance().setCallback(this);
            MsgApplication.getInstance().getBaseContext();
        } catch (Exception e) {

        }
        try {
            checkRateDialog();
        } catch (Exception e) {

        }

        // Remote settings are fetched only with a network connection and while settingsFetched is
        // 0. The listener sets it to 1 on the first non-null snapshot, so later starts skip the
        // fetch.
        if (NetworkUtils.isNetworkAvailable()) {
            if (MsgApplication.getInstance().settingsFetched == 0) {
                fetchRemoteSettings();
            }
        }
        try {
            AppEventsLogger.activateApp(this.getApplication());
        } catch (Exception e) {
        }
    }

    /**
     * Walks the first child of the TabLayout and casts child 1 of each tab view to
     * AppCompatTextView, for as many tabs as the adapter count. If the structure does not match,
     * the cast throws and the remaining tabs keep their font.
     */
    public void applyTabFont() {
        try {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = viewPager.getAdapter().getCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                AppCompatTextView tabTextView = ((AppCompatTextView) vgTab.getChildAt(1));
                tabTextView.setTypeface(MsgUtils.createTypefaceFromAsset(this.getBaseContext(), "amfont-Bold.otf"));
            }
        } catch (Exception e) {

        }
    }

    /**
     * The dialog shows when the stored update version parses to more than 3 and the force flag is
     * anything other than "0", compared case-insensitively. For example, version "5" with flag "1"
     * shows it, while version "3" does not. A non-numeric version throws NumberFormatException,
     * which is caught, so nothing is shown.
     */
    public void checkRateDialog() {
        if (rateDialog != null) {
            return;
        } else {
            try {
                if (Integer.parseInt(AppPreferences.getUpdateVersion(getBaseContext())) > Integer.parseInt("3")) {
                    if (!AppPreferences.getIsUpdateNecessary(getBaseContext()).equalsIgnoreCase("0")) {
                        showRateDialog();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the settings/app node under en. keepSynced keeps a local copy of it up to date. The
     * value listener stays attached, so every later change to the node runs onDataChange again and
     * rewrites the preferences.
     */
    public void fetchRemoteSettings() {
        try {
            firebaseDatabase = FirebaseDatabase.getInstance();
            settingsReference = firebaseDatabase.getReference().child("en").child("settings").child("app");
            settingsQuery = settingsReference;
            try {
                settingsReference.keepSynced(true);
            } catch (Exception ex) {

            }

            settingsQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // A null snapshot or a null value leaves settingsFetched at 0, so the next
                    // onStart tries the fetch again.
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        MsgApplication.getInstance().settingsFetched = 1;
                        String value;
                        // Each present child is saved as its toString value; absent children leave
                        // the stored preference unchanged.
                        if (dataSnapshot.hasChild("native_ad_type")) {
                            value = dataSnapshot.child("native_ad_type").getValue().toString();
                            AppPreferences.setNativeAdType(MsgApplication.getInstance().getApplicationContext(), value);
                        }
                        if (dataSnapshot.hasChild("interstitial_ad_type")) {
                            value = dataSnapshot.child("interstitial_ad_type").getValue().toString();
                            AppPreferences.setInterstitialAdType(MsgApplication.getInstance().getApplicationContext(), value);
                        }
                        if (dataSnapshot.hasChild("version_code")) {
                            value = dataSnapshot.child("version_code").getValue().toString();
                            AppPreferences.setUpdateVersion(MainActivity.this.getBaseContext(), value);
                        }
                        if (dataSnapshot.hasChild("version_name")) {
                            value = dataSnapshot.child("version_name").getValue().toString();
                            AppPreferences.setUpdateVersionName(MainActivity.this.getBaseContext(), value);
                        }
                        if (dataSnapshot.hasChild("force_upgrade")) {
                            value = dataSnapshot.child("force_upgrade").getValue().toString();
                            AppPreferences.setIsUpdateNecessary(MainActivity.this.getBaseContext(), value);
                        }
                        if (dataSnapshot.hasChild("upgrade_msg")) {
                            value = dataSnapshot.child("upgrade_msg").getValue().toString();
                            AppPreferences.setUpdateMsg(MainActivity.this.getBaseContext(), value);
                        }
                        // This uses the same version threshold as checkRateDialog. When the force
                        // flag is not "0", checkRateDialog shows the dialog unless rateDialog
                        // already exists; otherwise the stored upgrade message is shown as a
                        // warning toast.
                        if (Integer.parseInt(AppPreferences.getUpdateVersion(getBaseContext())) > Integer.parseInt("3")) {
                            // a forced update shows the dialog, otherwise only a warning
                            if (!AppPreferences.getIsUpdateNecessary(getBaseContext()).equalsIgnoreCase("0")) {
                                checkRateDialog();
                            } else {
                                ToastMessages.showWarning(getBaseContext(), AppPreferences.getUpdateMsg(getBaseContext())).show();
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

            });
        } catch (Exception e) {

        }

    }

    /**
     * Lets hosted fragments reach the fab that the tab listener shows only on page 1.
     */
    @Override
    public FloatingActionButton getFloatingButton() {
        return fab;
    }

}
