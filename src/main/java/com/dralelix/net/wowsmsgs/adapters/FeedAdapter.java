/*
 * Drives a RecyclerView feed that mixes Item posts, AppInfo promo rows and native ads. When ads
 * are enabled, every position that is a multiple of 20 becomes an ad row, and AppInfo entries
 * become promo rows. onCreateViewHolder picks a layout from getItemViewType and the network
 * string: "Google" gets a Google holder, and any other value gets a Facebook holder.
 * onBindViewHolder sends ad rows to bindAdRow, promos to bindAppPromo and posts to
 * ItemViewHolder.bind, then posts a task that may fetch one more single Facebook ad. Loaded ads
 * are kept in two static lists shared by every adapter instance and looked up by position / 20.
 * initAdsManager and computeAdHeight must run before ad rows bind for the manager ads and the
 * media height to apply.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.interfaces.ItemActionCallback;
import com.dralelix.net.wowsmsgs.interfaces.ItemChangeListener;
import com.dralelix.net.wowsmsgs.models.firebase.AppInfo;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Ad rows take over the list entry at their position, since getItemCount is just items.size().
 * With ads on, an Item at a multiple of 20 is never shown as a post, and an AppInfo at such a
 * position is shown as a promo.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_AD = 1;
    private static final int VIEW_TYPE_APP_PROMO = 2;


    /**
     * Static, so ads cached by an earlier adapter are reused by the next one. Ad row k (position
     * 20k) reads index k first. Loads that arrive later are appended, so an ad's index is its
     * arrival order.
     */
    public static List<NativeAd> nativeAds;
    public static List<com.google.android.gms.ads.nativead.NativeAd> googleNativeAds;
    private Context context;
    private List<Object> items = new ArrayList<>();
    /**
     * When false, every row is treated as an Item and no ad or promo view types are produced.
     */
    private Boolean adsEnabled = false;
    /**
     * bindAdRow and onCreateViewHolder compare this trimmed and ignoring case with "Google".
     * loadFacebookAd compares it exactly.
     */
    private String adNetwork = "Google";
    /**
     * Read and written only through isLoaded and setLoaded.
     */
    private boolean loaded = false;
    /**
     * Null until initAdsManager runs, which is why bindAdRow and the fetch task check it before
     * use.
     */
    public NativeAdsManager facebookAdsManager;
    /**
     * The most recently created ItemViewHolder. It is replaced on each item inflate.
     */
    private ItemViewHolder lastItemHolder;
    private ItemActionCallback itemCallback;
    /**
     * Counts reloads run after manager errors. onAdError stops scheduling new ones once this is
     * above 5.
     */
    private int adLoadRetries = 0;
    /**
     * Set by loadFacebookAd and cleared by either of its listener callbacks. While it is true, the
     * fetch task posted from onBindViewHolder does nothing.
     */
    boolean adRequestPending = false;
    /**
     * Number of single ads added by loadFacebookAd. The fetch task uses it to limit further
     * requests.
     */
    int facebookAdCount = 0;
    /**
     * Trigger positions where a single-ad load was started, so each one starts at most one load
     * per adapter.
     */
    List<Integer> adPositions = new ArrayList<>();
    /**
     * Pixel height for Facebook media views, shared across instances. It stays 0 until
     * computeAdHeight succeeds, and bindAdRow applies it only above 60.
     */
    private static int adHeight;


    /**
     * Handed to every ItemViewHolder this adapter creates.
     */
    ItemChangeListener viewHolderListener = null;

    /**
     * The list reference is stored as given, so insertItem changes the caller's list. The static
     * ad lists are created only when still null.
     */
    public FeedAdapter(Context context, List<Object> items, Boolean adsFlag, String network, ItemChangeListener listener) {
        this.context = context;
        this.items = items;
        this.adsEnabled = adsFlag;
        this.adNetwork = network;
        if (nativeAds == null) {
            nativeAds = new ArrayList<>();
        }

        if (googleNativeAds == null) {
            googleNativeAds = new ArrayList<>();
        }

        viewHolderListener = listener;
    }

    /**
     * Fills an ad row. Google: use the cached ad at position / 20; otherwise use a random one of
     * the first 10 when more than 10 are cached; otherwise request a new ad. Facebook: use the
     * cached ad at position / 20; otherwise take the manager's next valid ad and cache it;
     * otherwise reuse a random valid cached ad if the holder has none registered. If nothing is
     * found, the row shows its progress layout.
     */
    private void bindAdRow(RecyclerView.ViewHolder holder, int position) {

        // Draws an AppInfo entry as a promo even when this method is reached for it.
        if (this.items.get(position) instanceof AppInfo) {
            bindAppPromo(holder, position);
            return;
        }


        if (this.adNetwork.trim().equalsIgnoreCase("Google")) {
            // Example: position 40 gives index 2, which needs at least 3 cached ads.
            if (googleNativeAds.size() > (position / 20)) {
                com.google.android.gms.ads.nativead.NativeAd nativeAd = googleNativeAds.get(position / 20);
                if (nativeAd != null) {
                    GoogleAdViewHolder adHolder = ((GoogleAdViewHolder) holder);
                    adHolder.getProgressLayout().setVisibility(View.GONE);
                    populateGoogleAd(nativeAd, adHolder.getAdView());
                    return;
                }
            }
            //Random show ad
            if (googleNativeAds.size() > 10) {
                Random random = new Random();
                int randomIndex = random.nextInt(10);
                com.google.android.gms.ads.nativead.NativeAd nativeAd = googleNativeAds.get(randomIndex);
                if (nativeAd != null) {
                    GoogleAdViewHolder adHolder = ((GoogleAdViewHolder) holder);
                    adHolder.getProgressLayout().setVisibility(View.GONE);
                    populateGoogleAd(nativeAd, adHolder.getAdView());
                    return;
                }
            }


            // No cached ad fits, so a new one is requested with video starting muted. The ad view
            // stays hidden until populateGoogleAd shows it.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");

            com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener listener = new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {

                // Keeps the holder bound when the request started. The arriving ad is drawn into
                // that holder, marked loaded, and appended to the shared cache.
                RecyclerView.ViewHolder targetHolder = holder;

                @Override
                public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd googleAd) {

                    GoogleAdViewHolder adHolder = ((GoogleAdViewHolder) targetHolder);
                    adHolder.getProgressLayout().setVisibility(View.GONE);
                    populateGoogleAd(googleAd, adHolder.getAdView());
                    adHolder.adLoaded = true;
                    googleNativeAds.add(googleAd);
                }
            };

            builder.forNativeAd(listener);

            // Load failures are ignored, so the row keeps showing its progress layout.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }
            });

            NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
            optionsBuilder.setVideoOptions(videoOptions);
            builder.withNativeAdOptions(optionsBuilder.build());
            AdLoader adLoader = builder.build();

            // Each bind that finds no usable cached ad starts its own request.
            adLoader.loadAd(new AdRequest.Builder().build());


        } else {

            // onCreateViewHolder builds a FacebookAdViewHolder for any network value other than
            // "Google", so this cast matches that branch.
            FacebookAdViewHolder adHolder = (FacebookAdViewHolder) holder;


            NativeAd nativeAd = null;
            if (nativeAds.size() > (position / 20)) {
                nativeAd = nativeAds.get(position / 20);
            } else {
                // Past the cached range, the manager supplies the next ad, but only once it has
                // loaded.
                NativeAdsManager thisAdManager = facebookAdsManager;
                if (thisAdManager != null && thisAdManager.isLoaded()) {
                    nativeAd = facebookAdsManager.nextNativeAd();
                }

                // Only ads that have not been invalidated are cached. Otherwise the code falls
                // back to a random cached ad.
                if (nativeAd != null && !nativeAd.isAdInvalidated()) {
                    nativeAds.add(nativeAd);
                } else {
                    nativeAd = null;
                    // A holder with no registered ad reuses a random cached ad, unless that ad is
                    // no longer valid. A holder that already has one registered is not given a
                    // different random ad here.
                    if (nativeAds.size() > 0 && !adHolder.adRegistered) {
                        Random random = new Random();
                        nativeAd = nativeAds.get(random.nextInt(nativeAds.size()));
                        // A randomly picked ad that has since been invalidated is dropped, and the
                        // row shows progress instead.
                        if (nativeAd != null && nativeAd.isAdInvalidated()) {
                            nativeAd = null;
                        }

                    }
                }
            }


            // A recycled holder still holds the previous AdOptionsView. Clearing it first stops
            // options views from piling up.
            adHolder.choicesContainer.removeAllViews();
            if (nativeAd != null) {

                adHolder.mediaContainer.setVisibility(View.VISIBLE);
                adHolder.progressLayout.setVisibility(View.GONE);


                adHolder.title.setText(nativeAd.getAdvertiserName());
                adHolder.body.setText(nativeAd.getAdBodyText());
                adHolder.socialContext.setText(nativeAd.getAdSocialContext());
                adHolder.sponsoredLabel.setText("sponsored");
                adHolder.callToAction.setText(nativeAd.getAdCallToAction());
                adHolder.callToAction.setVisibility(
                        nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                // The ad choices view is built for this ad and its layout, then placed first in
                // the container.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adHolder.adLayout);
                adHolder.choicesContainer.addView(adOptionsView, 0);

                // Register the icon, media and CTA views to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.iconView);
                clickableViews.add(adHolder.mediaView);
                clickableViews.add(adHolder.callToAction);
                // Icon, media and call-to-action become clickable for the ad. Setting adRegistered
                // stops the random fallback from swapping in another ad for this holder later.
                nativeAd.registerViewForInteraction(
                        adHolder.adLayout, adHolder.mediaView, adHolder.iconView, clickableViews);
                adHolder.adRegistered = true;


                //Adjust mediaView height
                adHolder.mediaView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adHolder.mediaView.requestLayout();
                            ViewGroup.LayoutParams mParams = adHolder.mediaView.getLayoutParams();

                            // adHeight is 0 until computeAdHeight sets it, so the default layout
                            // height is kept until then.
                            if (adHeight > 60) {
                                mParams.height = adHeight;
                                adHolder.mediaView.setLayoutParams(mParams);
                                adHolder.mediaView.requestLayout();
                                adHolder.mediaView.invalidate();
                            }

                        } catch (Exception e) {

                        }


                    }
                });

            } else {
                //hide main container
                adHolder.mediaContainer.setVisibility(View.GONE);
                // No ad is available: the media area is hidden behind the progress layout, and the
                // holder can take a random ad on a later bind.
                adHolder.progressLayout.setVisibility(View.VISIBLE);
                adHolder.adRegistered = false;
            }

        }
    }


    /**
     * Fills a promo row from an AppInfo. Drawable ids above 0 count as present. Any click on the
     * call-to-action or container opens the store page for the app's package.
     */
    private void bindAppPromo(RecyclerView.ViewHolder holder, int position) {

        final AppPromoViewHolder promoHolder = (AppPromoViewHolder) holder;
        final AppInfo appInfo = (AppInfo) this.items.get(position);

        promoHolder.mediaContainer.setVisibility(View.VISIBLE);


        promoHolder.choicesContainer.removeAllViews();
        promoHolder.choicesContainer.setVisibility(View.GONE);

        promoHolder.title.setText(appInfo.App_Name);
        promoHolder.body.setText(appInfo.App_Desc);
        promoHolder.socialLabel.setText("Ad");
        promoHolder.socialLabel.setVisibility(View.VISIBLE);
        promoHolder.callToAction.setText("Install");
        promoHolder.callToAction.setVisibility(View.VISIBLE);

        //icon-image
        if (appInfo.App_Drawable_Id > 0) {
            promoHolder.icon.setVisibility(View.VISIBLE);
            promoHolder.icon.setBackgroundResource(appInfo.App_Drawable_Id);
            promoHolder.mediaImage.setVisibility(View.VISIBLE);
            Drawable myDraw = ContextCompat.getDrawable(context, appInfo.App_Drawable_Id);
            promoHolder.mediaImage.setImageDrawable(myDraw);
        } else {
            promoHolder.icon.setVisibility(View.GONE);
            promoHolder.mediaImage.setVisibility(View.GONE);
        }

        // A custom background is scaled with its errors swallowed. The default overlay is scaled
        // with no catch.
        if (appInfo.App_App_Drawable_Back_Id > 0) {
            promoHolder.mediaView.setBackgroundResource(appInfo.App_App_Drawable_Back_Id);
            try {
                scaleBackground(promoHolder.mediaView);
            } catch (Exception e) {
            }
        } else {
            promoHolder.mediaView.setBackgroundResource(R.drawable.overlay20);
            scaleBackground(promoHolder.mediaView);
        }


        // Routes call-to-action taps through the container's click listener, so both open the
        // store the same way.
        promoHolder.callToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoHolder.mediaContainer.performClick();
            }
        });


        // The store app is tried first. If no activity handles that intent, the web store page is
        // opened. An empty package name does nothing, and any other failure is swallowed.
        promoHolder.mediaContainer.setOnClickListener(new View.OnClickListener() {
            /* Play Store app URL */
            final String marketUrl = "market://details?id=";
            /* Play Store web URL */
            final String googlePlayStoreUrl = "http://play.google.com/store/apps/details?id=";

            @Override
            public void onClick(View view) {

                if (!appInfo.App_Package_Name.isEmpty()) {
                    try {
                        Uri uri = Uri.parse(marketUrl + appInfo.App_Package_Name);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Keeps the store screen out of history and opens it as a separate
                        // document task.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(googlePlayStoreUrl + appInfo.App_Package_Name)));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        //animations and Content
        if (promoHolder.mediaImage.getVisibility() == View.VISIBLE) {
            // The image is hidden and shown again only when the slide starts, so it does not flash
            // in place first. A roll of 11 to 19 slides in from the right (9 chances in 20), and 0
            // to 10 from the left.
            promoHolder.mediaImage.setVisibility(View.GONE);
            Random r = new Random();
            int animationRoll = r.nextInt(20);

            try {
                YoYo.with((animationRoll > 10) ? Techniques.SlideInRight : Techniques.SlideInLeft)
                        .duration(700)
                        .delay(5)
                        .onStart(new YoYo.AnimatorCallback() {

                            @Override
                            public void call(Animator animator) {
                                promoHolder.mediaImage.setVisibility(View.VISIBLE);
                            }
                        })
                        .playOn(promoHolder.mediaImage);

            } catch (Exception ex) {
            }
        }

    }


    /**
     * Copies headline, body and call-to-action text into the views registered by
     * GoogleAdViewHolder. Optional assets are shown or hidden, and setNativeAd runs last so the ad
     * is tied to the filled view.
     */
    private void populateGoogleAd(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {

        // GoogleAdViewHolder hides the ad view when it is created, and it becomes visible only
        // here.
        adView.setVisibility(View.VISIBLE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        com.google.android.gms.ads.nativead.NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // Missing assets are set INVISIBLE rather than GONE, so the row keeps its layout size.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Binds the ad to this view after every asset view is filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Runs only when MsgUtils reports portrait orientation, and the context must be an Activity.
     * Any exception is swallowed and adHeight stays unchanged. Example: a 1920 px screen with a
     * 250 px default gives index 7 and an ad height of 1920 / 7 = 274.
     */
    public void computeAdHeight() {

        try {

            int screenOrientation = MsgUtils.getScreenOrientation((Activity) this.context);
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Resources resources = ((Activity) this.context).getResources();
                int defaultAdHeight = resources.getDimensionPixelSize(R.dimen.AD_DEFAULT_HEIGHT_DP);
                ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenHeight = displayMetrics.heightPixels;
                // Because screenIndex is rounded down, adHeight is never below the default height.
                // A screen shorter than the default gives 0 here, and the division then throws
                // into the catch.
                int screenIndex = screenHeight / defaultAdHeight;
                adHeight = screenHeight / screenIndex;
            }

        } catch (Exception e) {

        }
    }

    /**
     * The adapter's manager is created once, asks for 3 ads, and loads only when the network is
     * "FaceBook" (ignoring case and surrounding spaces). Its listener refreshes this adapter.
     */
    public void initAdsManager() {

        try {
            if (facebookAdsManager == null) {
                facebookAdsManager = new NativeAdsManager(this.context, "YOUR_FACEBOOK_PLACEMENT_ID", 3);
                // The listener is attached only when the manager is first created, so calling
                // initAdsManager again reuses the same manager and listener.
                facebookAdsManager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdsLoaded() {
                        try {
                            // Rebinding every row lets ad rows past the cache take ads from the
                            // now-loaded manager.
                            FeedAdapter.this.notifyDataSetChanged();
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onAdError(AdError adError) {

                        //retry ad load after 15 seconds
                        try {
                            // The retry is dropped once more than 5 reloads have run. The counter
                            // rises only when a delayed reload actually starts.
                            if (adLoadRetries > 5) {
                                return;
                            }

                            Handler handler = new Handler(Looper.getMainLooper());
                            // Waits 15000 ms on the main thread, then reloads only if the manager
                            // exists and the network is available.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (facebookAdsManager != null && NetworkUtils.isNetworkAvailable()) {
                                        facebookAdsManager.loadAds();
                                        adLoadRetries++;
                                    }
                                }
                            }, 15000);
                        } catch (Exception e) {

                        }
                    }
                });
            }

            // The manager is created for any network value, but it loads ads only when the network
            // is "FaceBook".
            if (this.adNetwork.trim().equalsIgnoreCase("FaceBook")) {

                facebookAdsManager.loadAds();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Ad positions are fixed multiples of 20, so an insert shifts which list entries fall on ad
     * rows.
     */
    public void insertItem(Item item, int index) {
        this.items.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * Swaps a BitmapDrawable background for a copy scaled to the screen width minus 20 px. Other
     * backgrounds are left as they are. The context must be an Activity.
     */
    public void scaleBackground(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Resources resources = ((Activity) this.context).getResources();
        int defaultAdHeight = resources.getDimensionPixelSize(R.dimen.AD_DEFAULT_HEIGHT_DP);
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenIndex = screenHeight / defaultAdHeight;
        int adWidth = displayMetrics.widthPixels;

        Drawable drawable = view.getBackground();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                // Mutating first keeps the change from affecting other views that share this
                // drawable resource.
                bitmapDrawable.mutate(); // Make sure that we aren't sharing state anymore
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // screenIndex is a count of default ad heights, not pixels. Example: 1920 / 250
                // gives 7, which is 50 or less, so the bitmap is made 200 px high.
                if (screenIndex <= 50) {
                    screenIndex = 200;
                }

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, adWidth - 20, screenIndex, true);
                // Wrap the scaled bitmap in a new drawable
                BitmapDrawable result = new BitmapDrawable(context.getResources(), scaledBitmap);
                result.mutate();
                view.setBackground(result);
            }
        }
    }

    public NativeAdsManager getAdsManager() {
        return this.facebookAdsManager;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isAdsEnabled() {
        return this.adsEnabled;
    }

    /**
     * Synchronized on the adapter. isLoaded is not.
     */
    public synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }


    /**
     * Set this before holders are created, because it is applied on creation and on each item bind
     * only when ads are on.
     */
    public void setItemCallback(ItemActionCallback callback) {
        this.itemCallback = callback;
    }

    //load a single Facebook native ad
    public void loadFacebookAd(int fetchPosition) {

        //initialize with same PlacementID, as done in NativeAdsManager

        NativeAd nativeAd = new NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID");
        // Set before the load starts and cleared by both onError and onAdLoaded, so the fetch task
        // resumes after either outcome.
        this.adRequestPending = true;
        //set Listener to check the ad status
        final NativeAd.NativeLoadAdConfig loadConfig = nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                adRequestPending = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adRequestPending = false;
                // Ignores callbacks that belong to a different ad object.
                if (ad != nativeAd) {
                    return;
                }

                // Appends to the static cache, where the ad serves the next Facebook ad row beyond
                // the indexed range.
                if (nativeAds != null) {
                    nativeAds.add(nativeAd);
                    facebookAdCount++;
                }

            }


            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            } /* in case you're dealing with video ads, this method is fired when the video is downloaded */

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build();
        //make loadAds request
        if (!"Google".equals(this.adNetwork)) {
            // Skipped only when adNetwork is exactly "Google". Other spellings still load.
            nativeAd.loadAd(loadConfig);
        }

    }

    /**
     * One row per list entry. Ad rows use up entries instead of being added on top.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ads off: every row is an item. Ads on: AppInfo entries are promos, then positions 0, 20, 40
     * and so on are ads, and the rest are items. Example: 19 is an item and 20 is an ad.
     */
    @Override
    public int getItemViewType(int position) {
        if (!this.adsEnabled) {
            return VIEW_TYPE_ITEM;
        }

        if (items.size() >= position) {
            if (items.get(position) instanceof AppInfo) {
                return VIEW_TYPE_APP_PROMO;
            }
        }

        // Check if the item at this position is an ad
        return (position % 20 == 0) ? VIEW_TYPE_AD : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (this.adsEnabled) {
            int viewType = getItemViewType(position);
            switch (viewType) {

                case VIEW_TYPE_AD:
                    bindAdRow(holder, position);
                    break;

                case VIEW_TYPE_APP_PROMO:
                    bindAppPromo(holder, position);
                    break;

                default:

                    // A non-Item entry at an item position is left unbound, and the holder keeps
                    // whatever it showed before.
                    if (!(this.items.get(position) instanceof Item)) {
                        return;
                    }

                    ItemViewHolder itemHolder = (ItemViewHolder) holder;
                    itemHolder.setListener(this.itemCallback);
                    itemHolder.bind((Item) this.items.get(position));
                    Random r = new Random();
                    // The roll is 0 to 11. Only 4 triggers Bounce and only 9 triggers BounceIn, so
                    // each has a 1 in 12 chance and the rest play no animation.
                    int animationRoll = r.nextInt(12);

                    try {
                        if ((animationRoll < 5) && (animationRoll > 3)) {
                            YoYo.with(Techniques.Bounce)
                                    .playOn(holder.itemView);
                        } else if (animationRoll < 10 && animationRoll > 8) {
                            YoYo.with(Techniques.BounceIn)
                                    .playOn(holder.itemView);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }

        } else {
            // With ads off, every entry is cast to Item, so the list must hold only Items.
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.bind((Item) this.items.get(position));

            Random r = new Random();
            int animationRoll = r.nextInt(12);

            try {
                if ((animationRoll < 5) && (animationRoll > 3)) {
                    YoYo.with(Techniques.Bounce)
                            .playOn(holder.itemView);
                } else if (animationRoll < 10 && animationRoll > 8) {
                    YoYo.with(Techniques.BounceIn)
                            .playOn(holder.itemView);
                }
            } catch (Exception e) {
            }

        }


        //LOAD MORE Native Ads when ad limit reaches
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper so the fetch check runs after the bind completes. position is
        // captured as final for it.
        handler.post(new Runnable() {
            @Override
            public void run() {

                int fetchPosition = position;
                if (adsEnabled) {

                    if (adRequestPending) {
                        return;
                    }

                    // Trigger positions are 20, 41, 62 and so on, where position + 1 is a multiple
                    // of 21. Example: (20 + 1) % 21 is 0.
                    if ((fetchPosition + 1) % 21 == 0 && fetchPosition >= 20) {
                        if (!adPositions.contains(fetchPosition)) {
                            // Skip loading when the ads manager already serves ads or enough single ads were loaded
                            if (((facebookAdsManager != null && facebookAdsManager.isLoaded())
                                    || (facebookAdCount >= 6))) {
                                // Loading goes ahead when the manager is not loaded and fewer than
                                // 6 single ads exist, or when it is loaded and fewer than 3 exist.
                                // Example: manager loaded and count 3 returns here.
                                if (facebookAdsManager == null || !facebookAdsManager.isLoaded()
                                        || facebookAdCount >= 3) {
                                    return;
                                }
                            }

                            // startIndex 4 to 9 is 6 of 20 values, so a load starts about 30% of
                            // the time.
                            if (NetworkUtils.isNetworkAvailable()) {
                                Random r = new Random();
                                int startIndex = r.nextInt(20);
                                boolean shouldAttemptLoad = false;
                                if (startIndex > 3 && startIndex < 10) {
                                    shouldAttemptLoad = true;
                                }

                                if (shouldAttemptLoad) {
                                    loadFacebookAd(fetchPosition);
                                    // The position is recorded only when a load starts, so a
                                    // failed roll can retry when the row binds again.
                                    adPositions.add(fetchPosition);
                                }
                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * The Google or Facebook layout choice here must match the network test in bindAdRow, since
     * that method casts the holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (this.adsEnabled) {

            switch (viewType) {


                case VIEW_TYPE_AD:
                    if (this.adNetwork.trim().equalsIgnoreCase("Google")) {
                        // Inflate layout for unified native advertisement
                        View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.ad_unified, parent, false);
                        return new GoogleAdViewHolder(unifiedNativeLayoutView);
                    } else {
                        // Inflate layout for facebook advertisement
                        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.native_ad_unit, parent, false);
                        return new FacebookAdViewHolder(adView);
                    }

                case VIEW_TYPE_APP_PROMO:
                    // Inflate layout for app promotion
                    View appPromoLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.my_native_ad, parent, false);
                    return new AppPromoViewHolder(appPromoLayoutView);


                case VIEW_TYPE_ITEM:
                default:

                    // Inflate layout for regular item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_post_row, parent, false);
                    // Each item holder gets the shared change listener and the current item
                    // callback. The newest one is kept in lastItemHolder.
                    this.lastItemHolder = new ItemViewHolder(itemView, viewHolderListener);
                    try {
                        this.lastItemHolder.setListener(this.itemCallback);
                    } catch (Exception ex) {

                    }
                    return this.lastItemHolder;
            }


        } else {
            // Inflate layout for regular item
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_post_row, parent, false);
            this.lastItemHolder = new ItemViewHolder(itemView, viewHolderListener);
            try {
                this.lastItemHolder.setListener(this.itemCallback);
            } catch (Exception ex) {

            }
            return this.lastItemHolder;
        }
    }


    /**
     * Registers each asset view with NativeAdView once, so populateGoogleAd can reach them through
     * the view's getters. The ad view starts hidden, and the progress layout shows until an ad is
     * drawn.
     */
    class GoogleAdViewHolder extends RecyclerView.ViewHolder {
        private NativeAdView adView;
        LinearLayout progressLayout;
        public boolean adLoaded;

        GoogleAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);
            adView.setVisibility(View.GONE);
            progressLayout = view.findViewById(R.id.progress_layout);

            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

        public NativeAdView getAdView() {
            return adView;
        }

        public View getProgressLayout() {
            return progressLayout;
        }

    }


    /**
     * adRegistered is true once an ad has been registered for interaction. bindAdRow resets it
     * when it has no ad to show.
     */
    private static class FacebookAdViewHolder extends RecyclerView.ViewHolder {

        NativeAdLayout adLayout;
        LinearLayout progressLayout;
        LinearLayout mediaContainer;
        com.facebook.ads.MediaView mediaView;
        TextView title;
        TextView body;
        TextView socialContext;
        TextView sponsoredLabel;
        Button callToAction;
        com.facebook.ads.MediaView iconView;
        LinearLayout choicesContainer;
        boolean adRegistered;

        FacebookAdViewHolder(NativeAdLayout view) {
            super(view);
            adLayout = view;
            mediaContainer = view.findViewById(R.id.native_ad_container);
            mediaView = view.findViewById(R.id.native_ad_media);
            title = view.findViewById(R.id.native_ad_title);
            body = view.findViewById(R.id.native_ad_body);
            socialContext = view.findViewById(R.id.native_ad_social_context);
            sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
            callToAction = view.findViewById(R.id.native_ad_call_to_action);
            iconView = view.findViewById(R.id.native_ad_icon);
            choicesContainer = view.findViewById(R.id.ad_choices_container);
            progressLayout = view.findViewById(R.id.progress_layout);
            adRegistered = false;

        }
    }


    /**
     * Looked up from the promo layout once per holder. choicesContainer is cleared and hidden by
     * bindAppPromo.
     */
    private static class AppPromoViewHolder extends RecyclerView.ViewHolder {

        View root;
        View mediaContainer;
        View mediaView;
        ImageView mediaImage;
        TextView title;
        TextView body;
        TextView socialLabel;
        Button callToAction;
        View icon;
        LinearLayout choicesContainer;

        AppPromoViewHolder(View view) {
            super(view);

            root = view;
            mediaContainer = view.findViewById(R.id.native_ad_container);
            mediaView = view.findViewById(R.id.native_ad_media);
            mediaImage = view.findViewById(R.id.native_ad_media_image);
            title = view.findViewById(R.id.native_ad_title);
            body = view.findViewById(R.id.native_ad_body);
            socialLabel = view.findViewById(R.id.native_ad_sponsored_label);
            callToAction = view.findViewById(R.id.native_ad_call_to_action);
            icon = view.findViewById(R.id.native_ad_icon);
            choicesContainer = view.findViewById(R.id.ad_choices_container);

        }
    }

}
