/*
 * Unit-level checks of the list code: sort-option numbering and its adapter, FeedAdapter's view
 * types and card binding, RecyclerViewEmptySupport's empty view, EndlessScrollFabListener.findMax,
 * and the Parcel round trip of Item. item() builds each Item with a heading-marked message and a
 * like count.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralelix.net.wowsmsgs.AppTest;
import com.dralelix.net.wowsmsgs.MainActivity;
import com.dralelix.net.wowsmsgs.MsgApplication;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.models.firebase.AppInfo;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.models.firebase.Placeholder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AdapterRulesTest extends AppTest {

    /**
     * The message holds an h4 heading, so a bound card is expected to show "Title" on its own line
     * before the text.
     */
    private static Item item(String key, int likes) {
        Item item = new Item();
        item.setKey(key);
        item.setGroup_id("5");
        item.setMessage("<h4>Title</h4>text " + key);
        item.setLikes_count(likes);
        return item;
    }

    /**
     * There are 12 options, numbered "01" to "11" and then "Restore" last. Position 9 maps to
     * "10", the empty key maps to "12", and an unknown key maps to null. Row 1 of the adapter
     * shows its key styled with number 2.
     */
    @Test
    public void styleOptionsAreNumberedInOrderWithRestoreLast() {
        SortOptionMap options = new SortOptionMap(MsgApplication.getInstance().getResources());
        List<String> keys = options.getOptionKeys();
        assertEquals(12, keys.size());
        assertEquals("01 Wow Messages", keys.get(0));
        assertEquals("10", options.getOptionValue(keys.get(9)));
        assertEquals("Restore", keys.get(11));
        assertEquals("12", options.getOptionValue(""));
        assertNull(options.getOptionValue("13 unknown"));
        NumberedListAdapter adapter = new NumberedListAdapter(MsgApplication.getInstance(), keys, options);
        TextView row = (TextView) adapter.getView(1, null, new FrameLayout(MsgApplication.getInstance()));
        assertEquals(com.dralelix.net.wowsmsgs.utilities.MsgUtils.applyTextStyle(2, keys.get(1)), row.getText().toString());
    }

    /**
     * With ads on, positions 0 and 40 give type 1, position 20 holds an AppInfo and gives type 2,
     * and position 21 gives type 0. With ads off, position 40 drops to type 0, so the ad slots
     * depend on the flag.
     */
    @Test
    public void feedRowsArePromosAtAppsAdsAtEveryTwentiethSlotAndItemsOtherwise() {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            rows.add(i == 0 ? new Placeholder() : item("k" + i, i));
        }
        rows.set(20, new AppInfo("Sweet Stickers", "", "", "com.dralelix.stickers", R.drawable.stickers_logo));
        FeedAdapter withAds = new FeedAdapter(MsgApplication.getInstance(), rows, true, "FaceBook", null);
        assertEquals(1, withAds.getItemViewType(0));
        assertEquals(2, withAds.getItemViewType(20));
        assertEquals(1, withAds.getItemViewType(40));
        assertEquals(0, withAds.getItemViewType(21));
        FeedAdapter withoutAds = new FeedAdapter(MsgApplication.getInstance(), rows, false, "FaceBook", null);
        assertEquals(0, withoutAds.getItemViewType(40));
    }

    /**
     * Counts below 1000 show as they are, so 999 stays "999". From 1000 they show in thousands
     * with two decimals, so 1234 becomes "1.23k".
     */
    @Test
    public void aCardShowsHeadingsAsBoldTextAndLikesFromAThousandInThousands() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Object> rows = new ArrayList<Object>(Arrays.asList(item("k1", 0), item("k2", 999), item("k3", 1234)));
        FeedAdapter adapter = new FeedAdapter(activity, rows, false, "FaceBook", null);
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, i);
            shown[i] = ((TextView) holder.itemView.findViewById(R.id.likes_tv)).getText().toString();
            assertEquals("Title\ntext k" + (i + 1), ((TextView) holder.itemView.findViewById(R.id.smsTxt)).getText().toString().trim());
        }
        assertEquals("0", shown[0]);
        assertEquals("999", shown[1]);
        assertEquals("1.23k", shown[2]);
    }

    /**
     * The empty view follows the adapter's item count until forcing is turned on. After that it
     * keeps the set visibility (INVISIBLE) even when the list empties. It updates again once
     * forcing is off, and it is hidden whenever the list itself is GONE.
     */
    @Test
    public void theEmptyViewFollowsTheAdapterUnlessForcedAndHidesWithTheList() {
        MsgApplication app = MsgApplication.getInstance();
        RecyclerViewEmptySupport list = new RecyclerViewEmptySupport(app, null);
        View empty = new View(app);
        list.setEmptyView(empty);
        List<Item> rows = new ArrayList<>();
        FavAdapter adapter = new FavAdapter(app, rows, null);
        list.setAdapter(adapter);
        assertEquals(View.VISIBLE, empty.getVisibility());
        adapter.addItem(item("k1", 0), 0);
        assertEquals(View.GONE, empty.getVisibility());
        list.setForceEmptyViewVisibility(true);
        list.setEmptyViewVisibility(View.INVISIBLE);
        rows.clear();
        adapter.notifyItemRangeRemoved(0, 1);
        assertEquals(View.INVISIBLE, empty.getVisibility());
        list.setForceEmptyViewVisibility(false);
        list.updateEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        list.setVisibility(View.GONE);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theHighestLastVisiblePositionIsTakenAcrossSpans() {
        // Null arguments are enough here, because findMax only reads the array it is given.
        EndlessScrollFabListener listener = new EndlessScrollFabListener(null, null, null) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
            }
        };
        // Returns the largest entry, so all -1 values give -1, and an empty array gives 0.
        assertEquals(7, listener.findMax(new int[]{3, 7, 5}));
        assertEquals(-1, listener.findMax(new int[]{-1, -1}));
        assertEquals(0, listener.findMax(new int[0]));
    }

    @Test
    public void anItemKeepsItsFieldsThroughAParcel() {
        Item sent = item("k9", 42);
        sent.setId("5");
        sent.setTitle("Birthday");
        sent.setCount("56");
        sent.setMessage_orginal("original");
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before createFromParcel, or it would read from
        // the end of the written data.
        parcel.setDataPosition(0);
        Item received = Item.CREATOR.createFromParcel(parcel);
        assertEquals("k9", received.getKey());
        assertEquals(42, received.getLikes_count());
        assertEquals("56", received.getCount());
        assertEquals("original", received.getMessage_orginal());
        assertEquals(sent.getMessage(), received.getMessage());
        assertEquals("Birthday", received.getTitle());
    }
}
