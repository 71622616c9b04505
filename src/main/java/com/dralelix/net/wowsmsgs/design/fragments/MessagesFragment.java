/*
 * Shows a feed of messages read from the Firebase Realtime Database node en/items, highest keys
 * first, in a pull-to-refresh list that loads older entries on scroll. onRefresh clears the shared
 * items list and calls reload, which attaches a value listener for the 50 highest keys and arms a
 * 15 second timeout. The endless-scroll listener calls loadMore, which swaps in a listener for the
 * 50 keys up to lastKey and appends only children not yet in seenKeys. Both paths reverse the
 * children, put a promo or placeholder entry at every 20th position, and notify the FeedAdapter,
 * which reads the same items list. Tapping an item opens ItemActivity with up to 100 Item entries.
 */
package com.dralelix.net.wowsmsgs.design.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dralelix.net.wowsmsgs.ItemActivity;
import com.dralelix.net.wowsmsgs.MsgApplication;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.adapters.EndlessScrollFabListener;
import com.dralelix.net.wowsmsgs.adapters.FeedAdapter;
import com.dralelix.net.wowsmsgs.adapters.RecyclerViewEmptySupport;
import com.dralelix.net.wowsmsgs.interfaces.FloatingButtonHost;
import com.dralelix.net.wowsmsgs.interfaces.ItemActionCallback;
import com.dralelix.net.wowsmsgs.interfaces.ItemChangeListener;
import com.dralelix.net.wowsmsgs.models.firebase.AppInfo;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.models.firebase.Placeholder;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MessagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Log tag for a cancelled page load in loadMore.
     */
    private static final String TAG = MessagesFragment.class.getName();

    private FirebaseDatabase database;
    /**
     * Reference to en/items, rebuilt by each reload and loadMore before the ordered query is
     * derived from it.
     */
    private DatabaseReference query;
    /**
     * Mixed feed entries: Item messages, AppInfo promos and Placeholder objects. The same list
     * instance is handed to FeedAdapter in onCreate, so it is cleared and refilled in place rather
     * than reassigned, and each change is followed by a notify call.
     */
    private ArrayList<Object> items;
    /**
     * Keys already consumed, used by loadMore to drop children that a repeated or overlapping
     * query delivers again. Values mirror the keys. It is emptied by reload, by any item change,
     * and once it passes 400 entries.
     */
    private HashMap<String, Object> seenKeys = new HashMap<String, Object>();
    /**
     * Given to the adapter; swaps an edited Item in at its position.
     */
    ItemChangeListener updateListener;

    // set while a reload is waiting for its first data
    boolean loading = false;

    LinearLayoutManager layoutManager;
    FeedAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The query that valueListener is attached to; both are replaced together so the old listener
     * can be removed from the query it was added to.
     */
    Query activeQuery;
    ProgressBar progressBar;
    ValueEventListener valueListener;
    RecyclerViewEmptySupport recyclerView;
    /**
     * Created by reload and null until then, which is why the removeCallbacks calls on it sit in
     * try blocks.
     */
    Handler handler;
    Runnable  timeoutRunnable;
    View rootView;
    private FloatingButtonHost host;

    /**
     * Set to 50 by reload and raised by 5 on each loadMore; the queries themselves use a fixed
     * limit of 50.
     */
    int pageSize = 0;
    /**
     * Key boundary for paging: loadMore sets it from getLastKey and queries keys ending at it, and
     * the listeners then move it along each child they consume.
     */
    String lastKey = "";
    /**
     * Promos inserted since the last pull-to-refresh; reload inserts one only while this is below
     * 3 and loadMore while it is at most 3, so one refresh cycle yields at most 4.
     */
    int adCount = 0;


    /**
     * Promo entries for other apps; one is shown only when MsgUtils.isAppInstalled reports its
     * App_Package_Name as not installed, otherwise a Placeholder takes the slot.
     */
    AppInfo[] promos = {
            new AppInfo("Ella Salati","رفيق كل مسلم - مواعيد الصلاه -التنبيه بصوت الاذان - اتجاه القبله - المكتبه الصوتيه للقرءان الكريم","","com.dralelix.pray",R.drawable.prayer_logo,R.drawable.pray_back),
            new AppInfo("Sweet Stickers","احلى ملصقات الواتس - تحديث دائم - عربيه - انجليزيه - اسلاميه والمزيد ...","","com.dralelix.stickers",R.drawable.stickers_logo,R.drawable.overlay5),
            new AppInfo("Sweet Backgrounds Images","اكثر من 20000 الف صوره - اقســام متعدده - دمج للصور والنصوص - تاثيرات متنوعه- ترتيب الصور بحسب اللايكات","","com.dralelix.hq.wallpapers",R.drawable.hdwallpapers_logo,R.drawable.overlay13),
            new AppInfo("Golds Prices","اسعار الذهب بالعمـلات العربيه والعالميه. مخططات بيانيه للاسـعار .. تحديث على مدار الساعه ","","com.dralelix.net.golds",R.drawable.golds,R.drawable.overlay5)
    };

    /**
     * Replaces the feed with the 50 highest keys. The listener stays attached, so each later
     * change under those keys rebuilds items from scratch; the timeout below detaches it if no
     * callback has cleared loading within 15 seconds.
     */
    private synchronized void reload() {
        adapter.setLoaded(false);

        seenKeys.clear();
        database = FirebaseDatabase.getInstance();
        query = database.getReference().child("en").child("items");
        int pagesize = 50;
        pageSize = pagesize;
        // After onRefresh has cleared items this is null, so no child is skipped on the first
        // delivery.
        lastKey = getLastKey();
        // The old listener goes first, or the previous query would keep writing into items
        // alongside the new one.
        if(valueListener!=null) {
            try {
                activeQuery.removeEventListener(valueListener);
            }catch (Exception ex){}
        }
        // Keys sort ascending, so limitToLast keeps the 50 highest.
        activeQuery = query.orderByKey().limitToLast(pagesize);
        try{ activeQuery.keepSynced(true); } catch (Exception e){}
        try {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }catch (Exception ex){}

        // Cleared by either callback; the timeout and onLoadMore both test it.
        loading=true;


        valueListener = new ValueEventListener() {
            // Shared by all deliveries to this listener and emptied after each, including after an
            // exception.
            List<Object> list = new ArrayList<>();
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    // Clearing before the snapshot check also empties the feed when the node has
                    // no data, leaving only the empty view.
                    int size = items.size();
                    items.clear();
                    adapter.notifyDataSetChanged();
                }catch (Exception e){}

                try {
                    handler.removeCallbacks(timeoutRunnable);
                    timeoutRunnable = null;
                }catch (Exception ex){}

                if(snapshot !=null && snapshot.getValue()!=null){

                    try {
                        int size = items.size();
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){}

                    try {
                        // Children arrive in ascending key order and each is put at index 0, so
                        // list ends highest key first. Example: keys a, b, c become [c, b, a].
                        for (DataSnapshot child : snapshot.getChildren()) {
                            // lastKey then follows each consumed child, so after the loop it holds
                            // the highest key of this delivery.
                            if(lastKey !=null && lastKey.equals(child.getKey())) continue;
                            // An exception here, such as a child that maps to null, is caught
                            // below; list is cleared and items stays empty for this delivery.
                            Item item = child.getValue(Item.class);
                            lastKey = child.getKey();
                            seenKeys.put(lastKey,lastKey);
                            item.setKey(child.getKey());

                            // Entries with an empty message are dropped from view but their keys
                            // still count in seenKeys and lastKey.
                            if(item.getMessage()!=null && !TextUtils.isEmpty(item.getMessage()))
                                list.add(0, item);

                        }


                        // every 20th slot gets a promo of another app or an ad placeholder
                        if (adapter.isAdsEnabled()) {
                            // The bound is re-read each pass as inserts grow the list. Example
                            // with 45 messages: inserts at z=0, 20 and 40 bring the size to 48 and
                            // z=60 ends the loop, leaving 19 messages between entries. With 19
                            // messages the insert at z=20 lands at the end of the list.
                            for (int z = 0; z <= list.size(); z++) {

                                if (z % 20 == 0) {
                                    Random random = new Random();
                                    // Values 0 to 8 of 20, a 45% chance, try a promo; adCount and
                                    // the user preference must also allow it.
                                    int randomNumber = random.nextInt(20);
                                    // If the fragment is detached getActivity() is null; the
                                    // exception escapes to the outer catch and drops this
                                    // delivery.
                                    if (randomNumber < 9 && adCount<3 && AppPreferences.getShowMyAds(getActivity().getApplicationContext())) {
                                        int position = random.nextInt(promos.length);
                                        try {
                                            // A failing install check still fills the slot with a
                                            // Placeholder so the 20-step spacing holds.
                                            if (!MsgUtils.isAppInstalled(getActivity(), promos[position].App_Package_Name)) {
                                                list.add(z, promos[position]);
                                                adCount++;
                                            } else {
                                                list.add(z, new Placeholder());
                                            }
                                        } catch (Exception e) {
                                            list.add(z, new Placeholder());
                                        }
                                    } else {
                                        list.add(z, new Placeholder());
                                    }

                                }
                            }
                        }
                        items.addAll(list);


                        adapter.notifyDataSetChanged();

                        // Needed because list belongs to the listener and is reused on the next
                        // delivery.
                        list.clear();
                    } catch (Exception ex) { list.clear(); }
                }
                loading=false;
                // Lets the empty view show again now that items reflects the result.
                recyclerView.setForceEmptyViewVisibility(false);
                recyclerView.updateEmptyView();
            }

            // Ends the loading state as a delivery would, but leaves items as it was.
            @Override
            public void onCancelled(DatabaseError error) {
                swipeRefreshLayout.setRefreshing(false);
                loading=false;
                recyclerView.setForceEmptyViewVisibility(false);
                recyclerView.updateEmptyView();
                try {
                    handler.removeCallbacks(timeoutRunnable);
                    timeoutRunnable = null;
                }catch (Exception ex){}
            }
        };

        // Firebase runs these callbacks on the main thread, the same thread that touches items
        // elsewhere.
        activeQuery.addValueEventListener(valueListener);

        if(handler!=null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable=null;
        }

        // stop waiting for the first page after 15 seconds
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // If no callback has cleared loading, the listener is detached so no late data
                // reaches items, and the spinner gives way to the empty view.
                if(loading) {

                    swipeRefreshLayout.setRefreshing(false);
                    activeQuery.removeEventListener(valueListener);
                    recyclerView.setForceEmptyViewVisibility(false);
                    recyclerView.updateEmptyView();
                }
            }
        };
        // Bound to the calling thread's looper; a new one is made each reload, after the earlier
        // pending timeout was removed above.
        handler = new Handler();
        handler.postDelayed(timeoutRunnable, 15000);
    }


    /**
     * Appends the next older page. Unlike reload it leaves loading false and arms no timeout; its
     * listener also stays attached, so later changes within the page range rerun onDataChange,
     * where seenKeys keeps already appended children out.
     */
    private void loadMore() {

        adapter.setLoaded(false);
        database = FirebaseDatabase.getInstance();
        query = database.getReference().child("en").child("items");
        pageSize +=5;
        try {
            if (timeoutRunnable != null)
                handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }catch (Exception ex){}
        // getLastKey gives the key of the last Item in items, which is the lowest key shown
        // because the lists run highest first.
        lastKey = getLastKey();
        if(valueListener!=null){
            try { activeQuery.removeEventListener(valueListener); } catch (Exception e){ }
        }
        // endAt is inclusive, so the 50 keys returned end with lastKey itself; the check below
        // drops that one.
        activeQuery = query.orderByKey().limitToLast(50).endAt(lastKey);
        try{ activeQuery.keepSynced(true); } catch (Exception e){}
        valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                swipeRefreshLayout.setRefreshing(false);
                List<Object> list = new ArrayList<>();
                // No data means nothing older remains, so only the progress bar is hidden.
                if(snapshot ==null || snapshot.getValue()==null){
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                try {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        if(!seenKeys.containsKey(child.getKey()) &&  (lastKey ==null || !lastKey.equals(child.getKey()))){
                            lastKey = child.getKey();
                            // Past 400 keys the map is replaced by an empty one, after which
                            // earlier keys are no longer filtered.
                            if(seenKeys.size() >400) {
                                seenKeys.clear();
                                seenKeys = new HashMap<>();
                            }
                            seenKeys.put(lastKey, lastKey);
                            Item item = child.getValue(Item.class);
                            item.setKey(child.getKey());
                            if(item.getMessage()!=null && !TextUtils.isEmpty(item.getMessage()))
                                list.add(0,item);
                        }
                    }

                    // Offsetting z by the current adapter count keeps the 20-step spacing on the
                    // combined list. Example: with 48 shown and 49 new messages, inserts land at
                    // z=12 and z=32, positions 60 and 80 once appended.
                    int itemsSize = adapter.getItemCount();

                    if (adapter.isAdsEnabled()) {
                        for (int z = 0; z <= list.size(); z++) {

                            if ((z+itemsSize) % 20 == 0) {
                                Random random = new Random();
                                int randomNumber = random.nextInt(20);
                                // A 60% chance here, and adCount may reach 4 since the test is at
                                // most 3.
                                if (randomNumber < 12 && adCount<=3 && AppPreferences.getShowMyAds(getActivity().getApplicationContext())) {
                                    int position = random.nextInt(promos.length);
                                    try {
                                        if (!MsgUtils.isAppInstalled(getActivity(), promos[position].App_Package_Name)) {
                                            list.add(z, promos[position]);
                                            adCount++;
                                        } else {
                                            list.add(z, new Placeholder());
                                        }
                                    } catch (Exception e) {
                                        list.add(z, new Placeholder());
                                    }
                                } else {
                                    list.add(z, new Placeholder());
                                }

                            }
                        }
                    }
                    // While loaded is true, onItemOpen ignores taps; it is set back to false 350
                    // ms after the append.
                    adapter.setLoaded(true);
                    items.addAll(list);

                    adapter.notifyDataSetChanged();
                    try {
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        adapter.setLoaded(false);

                                        try {
                                            progressBar.setVisibility(View.GONE);
                                        } catch (Exception ex) {
                                            //ignore
                                        }

                                    }
                                },
                                350);
                    }catch (Exception ex){
                        if(adapter!=null){
                            adapter.setLoaded(false);
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) { }
                // list is local here; it is cleared on both the normal and the failing path.
                list.clear();

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "getUser:onCancelled", error.toException());
                try {
                    adapter.setLoaded(false);
                    progressBar.setVisibility(View.GONE);
                }catch (Exception ex){}
            }
        };

        activeQuery.addValueEventListener(valueListener);

    }



    /**
     * Runs from the swipe gesture and from refreshIfEmpty. The forced-invisible empty view keeps
     * the blank list from showing the empty state while reload waits, and adCount is reset so
     * promos can appear again.
     */
    @Override
    public void onRefresh() {
        recyclerView.setForceEmptyViewVisibility(true);
        recyclerView.setEmptyViewVisibility(View.INVISIBLE);
        try {
            progressBar.setVisibility(View.GONE);
        }catch(Exception ex){

        }
        int size = items.size();
        adapter.setLoaded(true);
        items.clear();
        adapter.notifyDataSetChanged();
        adapter.setLoaded(false);
        try {
            // The ads manager is created at most once here, posted to the main looper so it runs
            // after this call returns.
            if(adapter.getAdsManager() ==null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        adapter.initAdsManager();
                    }
                });
            }
        }catch (Exception e){}

        try {
            // Blocks the calling thread for 150 ms before reload starts.
            Thread.sleep(150);
        }catch (Exception e){

        }
        adCount = 0;
        reload();
    }


    /**
     * Returns the key of the last Item in items, or of the entry before it when a promo or
     * Placeholder sits last, as happens after 19 messages. Returns null when items is empty and
     * "-1" when the lookup throws, for example when the second-to-last entry is not an Item or
     * there is only one entry.
     */
    public String getLastKey(){
        try {
            if(items.size()>0){
                if(items.get(items.size()-1) instanceof Item ) {
                    return ((Item)items.get(items.size()-1)).getKey();
                }else{
                    return ((Item)items.get(items.size()-2)).getKey();
                }
            }
        }catch (Exception e){
            return "-1";
        }
        return null;
    }

    /**
     * Waits 300 ms on the calling thread's looper, then starts a full refresh with the spinner
     * shown only if items is still empty, so returning to a filled feed does not reload it.
     */
    public void refreshIfEmpty() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (items.isEmpty()) {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        }, 300);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment is marked visible it may start a load through refreshIfEmpty.
        if (isVisibleToUser) {
            refreshIfEmpty();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setNestedScrollingEnabled(true);
        // The listener also gets the host's floating button, so host must have been set by
        // onAttach.
        recyclerView.addOnScrollListener(new EndlessScrollFabListener(layoutManager,host.getFloatingButton(),null) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    // Sleeps 100 ms on the thread delivering the scroll callback.
                    Thread.sleep(100);
                } catch (Exception ex){

                }
                // No page is requested while a reload is still waiting; the progress bar stays as
                // set above.
                if(!loading){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs 250 ms after the scroll callback; if it throws, the
                                // progress bar is hidden.
                                loadMore();
                            } catch (Exception ex) {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                } catch (Exception ex2) {
                                    //ignore
                                }
                            }
                        }
                    }, 250);
                }

            }
        });
        adapter.setItemCallback(new ItemActionCallback() {
            @Override
            public void onItemOpen(Item item, int itemPosition) {
                // isLoaded is true for 350 ms after a page is appended, and taps in that window
                // are ignored.
                if(adapter.isLoaded())
                    return;

                Intent i = new Intent(getContext(), ItemActivity.class);
                Bundle b = new Bundle();
                ArrayList<Item> newItems = new ArrayList<>();
                // Counts non-Item entries at or before the tapped position, so the position can be
                // mapped into the list of Items only.
                int indexOffset=0;
                // Below 100 entries all Items are sent. Example: entries [P, I0..I18, P, I19],
                // tapping position 21 counts the P at 0 and at 20, so pos is 19, which is I19 in
                // newItems.
                if(items.size() <100) {
                    int indx =0;

                    ArrayList<Object> origList = new ArrayList<>(items);
                    for (Object o : origList) {
                        if (o instanceof Item) {
                            newItems.add((Item) o);
                        } else {
                            if (indx <= itemPosition) {
                                indexOffset++;
                            }
                        }
                        indx++;
                    }
                    b.putParcelableArrayList("mitems", newItems);
                    b.putInt("pos", itemPosition-indexOffset);
                } else if (items.size() - itemPosition<=100) {

                    // From 100 entries up, only Items from the tapped position to the end are
                    // sent, and pos 0 opens the first of them.
                    ArrayList<Object> origList = new ArrayList<>(items.subList(itemPosition, items.size()));
                    for (Object o : origList) {
                        if (o instanceof Item) {
                            newItems.add((Item) o);
                        }
                    }
                    b.putParcelableArrayList("mitems", new ArrayList<>(newItems));
                    b.putInt("pos", 0);
                } else if (items.size()-itemPosition>100) {
                    // Otherwise the slice stops 100 entries after the tapped one, so at most 100
                    // Items go into the intent in any case.
                    ArrayList<Object> origList = new ArrayList<>(items.subList(itemPosition, itemPosition + 100));
                    for (Object o : origList) {
                        if (o instanceof Item) {
                            newItems.add((Item) o);
                        }
                    }
                    b.putParcelableArrayList("mitems", new ArrayList<>(newItems));
                    b.putInt("pos", 0);
                }

                i.putExtras(b);
                final View v = getView();
                // The scale-up starts from the bounds of the fragment's own root view, not from
                // the tapped row.
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeScaleUpAnimation(v, (int)v.getX(),(int)v.getY(), v.getWidth(), v.getHeight());
                ContextCompat.startActivity(getActivity(), i, options.toBundle());
            }

            @Override
            public void onItemCopy(Item item, int itemPosition) {
                // The success toast shows only when MsgUtils reports that the copy succeeded.
                if (MsgUtils.copyToClipboard(getContext(), item.getMessage())) {
                    ToastMessages.showSuccessForDuration(getContext(), "Text Copied...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemShare(Item item, int itemPosition) {
                MsgUtils.shareText(getString(R.string.app_name), item.getMessage(), getActivity());
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context leaves host null.
        if(context instanceof FloatingButtonHost)
            host = (FloatingButtonHost)context;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes. items and adapter survive, and
        // onCreate runs once.
        setRetainInstance(true);
        items = new ArrayList<Object>();

        // Replaces the entry at pos and clears seenKeys; a position outside items throws and the
        // change is ignored.
        updateListener = new ItemChangeListener() {
            @Override
            public void onItemChanged(Item item, int pos, int action) {
                try {
                    items.set(pos, item);
                    seenKeys.clear();
                    adapter.notifyItemChanged(pos);
                }catch(Exception e){

                }
            }
        };


        // onAttach has run by now, so host is set when the activity implements FloatingButtonHost;
        // otherwise the adapter is built with getActivity().
        if(host !=null){

            adapter = new FeedAdapter((Activity)host, items, Boolean.TRUE, AppPreferences.getNativeAdType(MsgApplication.getInstance().getApplicationContext()), updateListener );
        }
        else {
            adapter = new FeedAdapter(getActivity(), items, Boolean.TRUE, AppPreferences.getNativeAdType(MsgApplication.getInstance().getApplicationContext()), updateListener);
        }

        // Ads setup is deferred 4 seconds on the main looper and skipped silently if it throws.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (adapter != null) {
                    try {
                        adapter.initAdsManager();
                        adapter.computeAdHeight();
                    } catch (Exception ex) {
                    }
                }
            }
        },4000);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field until onDestroyView. Views are looked up once for
        // each activity.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_cats, container, false);

            swipeRefreshLayout = rootView.findViewById(R.id.swipeContainer);
            try {
                swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(getContext(), R.color.backGroundScreen));
            } catch (Exception e) {

            }
            swipeRefreshLayout.setColorSchemeResources(
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_dark,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            recyclerView = rootView.findViewById(R.id.rvItems);
            final View emptyView = rootView.findViewById(R.id.empty_view);
            recyclerView.setEmptyView(emptyView);
            progressBar = rootView.findViewById(R.id.feed_item_list_progress);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.green_color), PorterDuff.Mode.MULTIPLY);
        }

        // The layout manager is new on each call even when rootView is reused, so a reused list
        // gets one bound to the current context.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        try {

            // Hides the button, then jumps straight to the top when there are over 100 entries and
            // scrolls smoothly otherwise; it is hidden again 2.6 seconds later.
            host.getFloatingButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // this is the anonymous click listener, so the lock only serializes clicks
                        // on this listener.
                        synchronized (this) {
                            host.getFloatingButton().setVisibility(View.GONE);
                            if(items.size()>100)
                                layoutManager.scrollToPosition( 0);
                            else
                                layoutManager.smoothScrollToPosition(recyclerView,null,0);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                host.getFloatingButton().setVisibility(View.GONE);
                            }
                        }, 2600);
                    } catch (Exception e) {
                    }
                }
            });
        }catch (Exception ex){

        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here so each newly created view gets this fragment as refresh listener and the
        // retained adapter.
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView inflates views for the new activity.
        rootView = null;
    }

}
