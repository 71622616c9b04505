/*
 * Shows one Item passed in the launch intent under the extra "mitem": its title goes in a custom
 * title view, and a MessageListFragment built from the same extras fills main_placeholder. A
 * banner ad is added to adView_layout and loaded after a delay on the main looper. The layout is
 * shown only once that ad reports it has loaded. The activity also acts as its own interstitial
 * listener and shows interstitialAd as soon as it loads. onDestroy releases both ads.
 */
package com.dralelix.net.wowsmsgs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dralelix.net.wowsmsgs.design.fragments.MessageListFragment;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;

public class ItemsActivity extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Saved in onCreate so that Up navigation can hand the same intent to navigateUpTo. It stays
     * null if the first try block fails before getIntent runs.
     */
    Intent launchIntent;
    private Toolbar toolbar;
    private TextView titleView;
    ViewGroup adLayout;
    private AdView adView;
    private InterstitialAd interstitialAd;

    public ItemsActivity() {
        Uri.parse("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/items%2F11%2F-KbrJPGWjdu9J3fTX2NC%2F1.jpg?alt=media&token=YOUR_TOKEN");
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.textview_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsgApplication.getInstance();
        // The locale is set before setContentView, so the layout inflated next resolves its
        // resources in English.
        MsgApplication.setEnglishLocale(this);
        setContentView(R.layout.activity_items);
        // Every step shares this one catch. If the intent has no extras, for example, the NPE at
        // getParcelable skips the rest of the block and leaves the title blank, while the fragment
        // setup below still runs.
        try {
            initViews();
            titleView.setTypeface(MsgUtils.createTypefaceFromAsset(getBaseContext(), "amfont-Bold.otf"));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((NestedScrollView) findViewById(R.id.main_scroll)).setFillViewport(true);
            // Clears the toolbar's own title; the item title goes into titleView instead.
            toolbar.setTitle("");
            launchIntent = getIntent();
            titleView.setText(((Item) launchIntent.getExtras().getParcelable("mitem")).getTitle());
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }
        try {
            // Adds the fragment only on a fresh start with no fragment under this tag. After
            // recreation the FragmentManager restores the existing one, so adding again would
            // stack a second copy.
            if (savedInstanceState == null && getSupportFragmentManager().findFragmentByTag(MessageListFragment.class.getName()) == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The fragment receives the whole extras bundle, "mitem" included, and is tagged
                // with the class name checked above.
                transaction.replace(R.id.main_placeholder, MessageListFragment.newInstance(launchIntent.getExtras()), MessageListFragment.class.getName());
                transaction.commit();
            }
        } catch (Exception e) {
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 4000);
        adLayout = findViewById(R.id.adView_layout);
        adView = new AdView(ItemsActivity.this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adLayout.addView(adView);
        // Only onAdLoaded acts on this listener: it makes adLayout visible. An error leaves
        // adLayout in its previous visibility state.
        final AdView.AdViewLoadConfig loadConfig = adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build();

        Handler bannerHandler = new Handler(Looper.getMainLooper());
        // Loading waits 1.9 seconds. If the activity is destroyed first, onDestroy has already set
        // adView to null, so this check skips the load.
        bannerHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (adView != null)
                        adView.loadAd(loadConfig);
                } catch (Exception e) {
                }
            }
        }, 1900);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                NavUtils.navigateUpTo(this, launchIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // The field is nulled after destroy so that a still-pending delayed load sees null and
        // does nothing.
        if (adView != null) {
            try {
                adView.destroy();
                adView = null;
            } catch (Exception e) {
            }
        }
        if (interstitialAd != null) {
            try {
                interstitialAd.destroy();
            } catch (Exception e) {
            }
        }
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // This entry is added before super, so it is saved along with the rest of the instance
        // state.
        savedInstanceState.putString("time_key1", "");
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            interstitialAd.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }


}
