/*
 * Displays up to 50 entries read from the Firebase Realtime Database path en/cats in a
 * swipe-to-refresh list, shuffled on every update. A refresh clears the list and calls loadItems,
 * which detaches the previous listener and timeout and attaches a new value listener to the
 * limited query. It also arms a 15-second timeout that stops the spinner and detaches the listener
 * if neither data nor an error has arrived. The loading flag, current query, listener and timeout
 * runnable are shared by loadItems, both listener callbacks and onDestroy. The fragment is
 * retained, so items and the adapter survive activity recreation while the views are rebuilt.
 */
package com.dralelix.net.wowsmsgs.design.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.adapters.ItemAdapter;
import com.dralelix.net.wowsmsgs.adapters.RecyclerViewEmptySupport;
import com.dralelix.net.wowsmsgs.models.firebase.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatsFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener{

    View rootView;

    RecyclerViewEmptySupport itemList;
    SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    private List<Item> items;
    ItemAdapter itemAdapter;
    private DatabaseReference query;
    private FirebaseDatabase database;
    int pageSize = 0;
    /**
     * True from attaching a listener until its first data or error callback. The timeout uses it
     * to tell whether any response came.
     */
    boolean loading = false;
    Query dataQuery;
    ValueEventListener valueListener;
    String lastKey;
    Handler timeoutHandler;
    Runnable timeoutRunnable;


    /**
     * Every call replaces the previous listener and timeout. The old valueListener is handed to
     * dataQuery.removeEventListener before a new query and listener are made.
     */
    private synchronized void loadItems() {

        database = FirebaseDatabase.getInstance();
        query = database.getReference().child("en").child("cats");

        // limitToFirst(50) takes the first 50 children in the query's default order, which is by
        // key.
        pageSize = 50;

        if (valueListener != null) {

            try {
                dataQuery.removeEventListener(valueListener);
            }
            catch (Exception e) {
            }
        }

        // The try covers the first call, when timeoutHandler is still null.
        try {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        catch (Exception e) {}


        dataQuery = query.limitToFirst(pageSize);

        try {
            // keepSynced keeps this query's data cached and updated locally even while no listener
            // is attached.
            dataQuery.keepSynced(true);

        }
        catch (Exception e) {
        }

        loading = true;

        valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                swipeRefresh.setRefreshing(false);

                try {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    timeoutRunnable = null;
                }
                catch (Exception e) {}

                // The listener fires again whenever the query result changes, so the list is
                // rebuilt from each snapshot.
                items.clear();
                itemAdapter.notifyDataSetChanged();
                List<Item> mitems = new ArrayList<>();

                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    try {
                        // Each child becomes an Item tagged with its snapshot key. A child that
                        // fails to map stops the loop and its error is shown as a toast, and the
                        // items read before it are kept.
                        for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                            Item item = itemSnapshot.getValue(Item.class);
                            lastKey = itemSnapshot.getKey();
                            item.setKey(itemSnapshot.getKey());
                            mitems.add(item);

                        }
                    }
                    catch (Exception e) {
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                    if (!mitems.isEmpty()) {

                        // The children are shuffled, so the order differs on each snapshot before
                        // they are handed one by one to the adapter.
                        Collections.shuffle(mitems);
                        for (Item item : mitems) {
                            itemAdapter.addItem(item, 0);
                        }

                    }

                }
                // loading stays false after the first callback, so if the timeout still runs it
                // leaves the listener attached for later updates.
                loading = false;
                itemList.setForceEmptyViewVisibility(false);
                itemList.updateEmptyView();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On error the refresh stops, the forced-hidden empty view is released and the
                // timeout is cancelled.
                swipeRefresh.setRefreshing(false);
                loading = false;
                itemList.setForceEmptyViewVisibility(false);
                itemList.updateEmptyView();
                try {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    timeoutRunnable = null;
                }
                catch (Exception e) {}

            }
        };

        dataQuery.addValueEventListener(valueListener);

        // Any runnable still posted on the old handler is cancelled before a new handler is
        // created.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }

        // stop waiting for data after 15 seconds
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Acts only while no data or error has arrived. It then stops the spinner and
                // detaches the listener, so a late response is never applied.
                if (loading) {
                    swipeRefresh.setRefreshing(false);
                    dataQuery.removeEventListener(valueListener);
                    itemList.setForceEmptyViewVisibility(false);
                    itemList.updateEmptyView();

                }
            }
        };

        // A new Handler is bound to the calling thread's looper, which is where the timeout runs.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutRunnable , 15000);

    }

    @Override
    public void onRefresh() {

        // The empty view is forced hidden while loading, so an empty list does not briefly show
        // it. The listener callbacks or the timeout release it.
        itemList.setForceEmptyViewVisibility(true);
        itemList.setEmptyViewVisibility(View.INVISIBLE);
        // The size is taken before clearing, so notifyItemRangeRemoved reports exactly the rows
        // that were on screen.
        int size = items.size();

        items.clear();
        itemAdapter.notifyItemRangeRemoved(0, size);

        try {
            // Pauses the calling thread for 200 ms before the new query is attached.
            Thread.sleep(200);
        }
        catch (Exception e) {

        }
        loadItems();

    }


    /**
     * Waits 300 ms, then starts a refresh with the spinner shown, but only if the list is still
     * empty. A tab revisited with items loaded reloads nothing.
     */
    public void scheduleRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (items.isEmpty()) {
                    swipeRefresh.setRefreshing(true);
                    onRefresh();
                }

            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps items, itemAdapter and the Firebase listener alive across
        // configuration changes. Only the views are recreated.
        setRetainInstance(true);

        items = new ArrayList<>();
        itemAdapter = new ItemAdapter(getContext(), items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cats, container, false);

            swipeRefresh = rootView.findViewById(R.id.swipeContainer);

            try {
                swipeRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(getContext(), R.color.backGroundScreen));
            }
            catch (Exception e){}

            swipeRefresh.setColorSchemeResources(R.color.red_300, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

            // RecyclerView with empty view support (shows if there are no items to display)
            itemList = rootView.findViewById(R.id.rvItems);

            itemList.setEmptyView(rootView.findViewById(R.id.empty_view));
            progressBar = rootView.findViewById(R.id.feed_item_list_progress);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark),
                    PorterDuff.Mode.MULTIPLY);
        }

        // A fresh LinearLayoutManager is made on each call, since a layout manager cannot be
        // shared across RecyclerViews.
        layoutManager = new LinearLayoutManager(getContext());

        itemList.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener and adapter are attached after the views exist. The adapter is the one kept
        // from onCreate, so retained items reappear.
        swipeRefresh.setOnRefreshListener(this);

        itemList.setHasFixedSize(true);

        itemList.setAdapter(itemAdapter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A refresh is scheduled each time the tab becomes visible. scheduleRefresh skips it if
        // items are already loaded.
        if (isVisibleToUser) {
            scheduleRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // The active listener is handed to dataQuery.removeEventListener before destruction. Failures are ignored.
        if (valueListener != null) {

            try {
                dataQuery.removeEventListener(valueListener);
            }
            catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView inflates views for the new activity.
        rootView = null;
    }
}
