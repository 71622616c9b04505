/*
 * Lists the favourite messages held in the application cache in a swipe-to-refresh list, and lets
 * each one be opened, copied or shared. A refresh empties the list and refills it from
 * MsgApplication's cache. The first view creation schedules a refresh when the list is empty. The
 * adapter reports edits and removals through itemChangeListener, which updates the shared items
 * list in place. Opening an item starts ItemActivity with at most 100 items and a start position.
 * The fragment is retained, so items and favAdapter outlive the activity while the views are
 * rebuilt.
 */
package com.dralelix.net.wowsmsgs.design.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralelix.net.wowsmsgs.ItemActivity;
import com.dralelix.net.wowsmsgs.MsgApplication;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.adapters.FavAdapter;
import com.dralelix.net.wowsmsgs.adapters.RecyclerViewEmptySupport;
import com.dralelix.net.wowsmsgs.interfaces.ItemActionCallback;
import com.dralelix.net.wowsmsgs.interfaces.ItemChangeListener;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

import java.util.ArrayList;

public class FavActivityFragment extends Fragment implements  SwipeRefreshLayout.OnRefreshListener {

    RecyclerViewEmptySupport itemList;

    SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    FavAdapter favAdapter;
    private ArrayList<Item> items;
    ItemChangeListener itemChangeListener;
    View rootView;

    @Override
    public void onRefresh() {

        // The old size is kept so the adapter is told exactly which rows vanished before the cache
        // contents are added back.
        int size = items.size();
        items.clear();
        favAdapter.notifyItemRangeRemoved(0, size);
        // getFavorites is read again on every refresh, so favourites saved elsewhere appear after
        // a pull.
        for (Item item : MsgApplication.getInstance().getCache().getFavorites()) {
            favAdapter.addItem(item, 0);
        }
        // Nothing loads asynchronously here, so the spinner is stopped as soon as the list is
        // rebuilt.
        swipeRefresh.setRefreshing(false);

    }


    /**
     * Waits 300 ms, then refreshes with the spinner shown, but only if the list is still empty at
     * that moment.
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
        setRetainInstance(true);

        items = new ArrayList<>();

        // Action 1 replaces the item at position and redraws the whole list. Action 2 removes it
        // and animates that single row out. A position outside the list throws, and the empty
        // catch ignores it.
        itemChangeListener = new ItemChangeListener() {
            @Override
            public void onItemChanged(Item item, int position, int intent) {
                try {
                    if (intent == 1) {
                        items.set(position, item);
                        favAdapter.notifyDataSetChanged();
                    }
                    else if (intent == 2) {
                        items.remove(position);
                        favAdapter.notifyItemRemoved(position);
                    }

                } catch (Exception e){}
            }
        };


        favAdapter = new FavAdapter(getContext(), items, itemChangeListener);
        favAdapter.setBinder(new ItemActionCallback() {
            @Override
            public void onItemOpen(Item item, int pos) {

                Intent intent = new Intent(getContext(), ItemActivity.class);

                Bundle b = new Bundle();

                ArrayList<Item> onlyItems  = new ArrayList<>();


                // posAdj is lowered by one for each entry at index 20 or later that is not an
                // Item, when the tap is past position 20, so it indexes into onlyItems.
                int posAdj = pos;
                // With fewer than 100 favourites the whole list is sent with the tapped position.
                // For example, 40 items and a tap at 12 send all 40 with pos 12.
                if (items.size() < 100) {

                    int index = 0;
                    for (Object msgItem : new ArrayList<>(items)) {
                        if (msgItem instanceof Item) {
                            onlyItems.add((Item) msgItem);
                        }
                        else if (index >= 20 && pos > 20) {posAdj--;}
                        index++;
                    }

                    b.putParcelableArrayList("mitems", onlyItems);
                    b.putInt("pos", posAdj);
                }
                else {
                    // With 100 or more, a window starting at the tap is sent and pos is 0. For
                    // example, 150 items tapped at 120 send items 120 to 149, while a tap at 10
                    // sends items 10 to 109.
                    if (items.size() - pos <= 100) {

                        for (Object msgItem : new ArrayList<>(items.subList(pos, items.size()))) {
                            if (msgItem instanceof Item) {
                                onlyItems.add((Item) msgItem);
                            }
                        }
                        ArrayList<Item> onlyits = new ArrayList<>(onlyItems);
                        b.putParcelableArrayList("mitems", onlyits);
                        b.putInt("pos", 0);

                    }
                    else if (items.size() - pos > 100) {

                        for (Object msgItem : new ArrayList<>(items.subList(pos, pos+100))) {
                            if (msgItem instanceof Item) {
                                onlyItems.add((Item) msgItem);
                            }
                        }
                        ArrayList<Item> onlyits = new ArrayList<>(onlyItems);
                        b.putParcelableArrayList("mitems", onlyits);
                        b.putInt("pos", 0);

                    }
                }
                intent.putExtras(b);
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemCopy(Item item, int pos) {
                // A toast appears only when copyToClipboard reports success.
                boolean cliped = MsgUtils.copyToClipboard(getContext(), item.getMessage());
                if (cliped) {
                    ToastMessages.showSuccessForDuration(getContext(), "Text Copied...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemShare(Item item, int pos) {
                MsgUtils.shareText("Sweet Messages", item.getMessage(), getActivity());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        if (rootView == null) {
            // Views are inflated once for each activity and kept in rootView until onDestroyView.
            rootView = inflater.inflate(R.layout.fragment_fav, container, false);

            swipeRefresh = rootView.findViewById(R.id.swipeContainer);
            swipeRefresh.setColorSchemeResources(R.color.colorMainLight, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

            // RecyclerView with empty view support (shows if there are no items to display)
            itemList = rootView.findViewById(R.id.rvItems);
            itemList.setEmptyView(rootView.findViewById(R.id.empty_view));

            progressBar = rootView.findViewById(R.id.feed_item_list_progress);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark),
                    PorterDuff.Mode.MULTIPLY);
        }

        // A fresh layout manager is set on every call, including when rootView is reused.
        layoutManager = new LinearLayoutManager(getContext());

        itemList.setLayoutManager(layoutManager);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefresh.setOnRefreshListener(this);
        itemList.setHasFixedSize(true);
        itemList.setAdapter(favAdapter);
        // Only an empty list triggers a load, so a retained fragment shows its kept items without
        // reading the cache again.
        if (items.isEmpty()) {
            scheduleRefresh();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView inflates views for the new activity.
        rootView = null;
    }
}
