/*
 * Exercises MainActivity's second tab, the message feed. It covers ordering, promo rows, paging,
 * scroll-to-top, per-card actions, like counts in both database copies, the text-style dialog, and
 * a promo row bound directly. newTab builds the activity, selects tab 1 and returns the laid-out
 * list. read gives synchronous access to a database path by letting a one-shot listener fire
 * during idle. Several tests rely on the sample data placing the second key of group 19 at card
 * position 1.
 */
package com.dralelix.net.wowsmsgs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralelix.net.wowsmsgs.adapters.FeedAdapter;
import com.dralelix.net.wowsmsgs.design.fragments.MessagesFragment;
import com.dralelix.net.wowsmsgs.models.firebase.AppInfo;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppTest {

    /**
     * Kept as fields so a test can recreate the controller and then read the new activity.
     */
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    private RecyclerView newTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Half a second lets the tabs come up before switching, and 1.5 s more lets the feed query
        // deliver.
        idle(500);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle(1500);
        // Assumes the feed fragment is the second entry in the fragment manager.
        MessagesFragment fragment = (MessagesFragment) activity.getSupportFragmentManager().getFragments().get(1);
        return CategoriesTest.listOf(fragment.getView());
    }

    /**
     * The value goes into a one-element array because the anonymous listener cannot assign a
     * local. idle(10) lets the listener deliver, and removing it afterwards stops later writes
     * from touching the array. Returns null if nothing arrived.
     */
    static Object read(String path) {
        final Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(listener);
        idle(10);
        FirebaseDatabase.getInstance().getReference().child(path).removeEventListener(listener);
        return value[0];
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theNewTabListsMessagesNewestFirstWithARowForPromosEveryTwentyAndLoadsMore() {
        RecyclerView list = newTab();
        // 53 rows: 50 messages plus promo rows at positions 0, 20 and 40, which the loop below
        // checks are not of view type 0.
        assertEquals(53, list.getAdapter().getItemCount());
        // Position 1 is the newest message and position 2 the next older one.
        assertEquals("Words cannot say how grateful I am. Thank you!", text(list, 1, R.id.smsTxt));
        assertEquals("Thank You", text(list, 1, R.id.smsCategory));
        assertEquals("Thank you for always being there for me.", text(list, 2, R.id.smsTxt));
        for (int position : new int[]{0, 20, 40}) {
            assertTrue(list.getAdapter().getItemViewType(position) != 0);
        }

        list.scrollToPosition(52);
        list.scrollBy(0, 10000);
        idle(1000);
        // Loading more adds 16 older messages and one more promo row, for 70 rows in all.
        assertEquals(53 + 16 + 1, list.getAdapter().getItemCount());

        // The floating button scrolls back to the top and then hides itself. Three seconds covers
        // the scroll.
        activity.getFloatingButton().performClick();
        idle(3000);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, activity.getFloatingButton().getVisibility());

        // The loaded pages must survive a recreate, so the new activity's list still holds 70
        // rows.
        activity = controller.recreate().get();
        idle(1500);
        list = CategoriesTest.listOf(activity.getSupportFragmentManager().getFragments().get(1).getView());
        assertTrue("views of the new activity", activity == list.getContext());
        assertEquals(53 + 16 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aCardCopiesSharesKeepsAFavouriteOpensAndEdits() {
        RecyclerView list = newTab();
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        String message = "Words cannot say how grateful I am. Thank you!";

        card.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        card.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));

        // Keys of group 19 in map order. Index 1 is taken to be the message on the card at
        // position 1.
        String key = ((java.util.Map<String, Object>) read("en/group-items/19")).keySet().toArray()[1].toString();
        // The favourite button toggles: the first press saves, the second removes.
        card.findViewById(R.id.btn_fav).performClick();
        assertEquals(1, MsgApplication.getInstance().getCache().countFavorite(key));
        card.findViewById(R.id.btn_fav).performClick();
        assertEquals(0, MsgApplication.getInstance().getCache().countFavorite(key));

        card.findViewById(R.id.sms_component).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), open.getComponent().getClassName());
        List<Item> passed = open.getParcelableArrayListExtra("mitems");
        // The open intent carries the 50 messages without promo rows, and pos must index the
        // tapped one.
        assertEquals(50, passed.size());
        assertEquals(message, passed.get(open.getIntExtra("pos", -1)).getMessage());

        card.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(key, ((Item) edit.getParcelableExtra("mitem")).getKey());
    }

    @Test
    public void aLikeCountsUpInBothCopiesAndAnUnlikeCountsDown() {
        RecyclerView list = newTab();
        String key = ((java.util.Map<String, Object>) read("en/group-items/19")).keySet().toArray()[1].toString();
        // likes_count is stored as a Long, so the read result is unboxed for the arithmetic below.
        long before = (Long) read("en/items/" + key + "/likes_count");

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_like).performClick();
        idle(500);
        // A like writes both copies, the item under en/items and its entry inside the group. It
        // also records the key in preferences, so the next press unlikes.
        assertEquals(before + 1, read("en/items/" + key + "/likes_count"));
        assertEquals(before + 1, read("en/group-items/19/" + key + "/likes_count"));
        assertTrue(AppPreferences.getItemsLikes(activity).contains(key));

        list = CategoriesTest.listOf(activity.getSupportFragmentManager().getFragments().get(1).getView());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_like).performClick();
        idle(500);
        assertEquals(before, read("en/items/" + key + "/likes_count"));
        assertEquals(before, read("en/group-items/19/" + key + "/likes_count"));
        assertFalse(AppPreferences.getItemsLikes(activity).contains(key));
    }

    @Test
    public void aNegativeCountLikesBackToZeroAndAMissingGroupCopyStartsAtOne() {
        String key = ((java.util.Map<String, Object>) read("en/group-items/19")).keySet().toArray()[1].toString();
        // Starts from a count of −3 and a missing group count. The like must set the item count to
        // 0 rather than −2, and write 1 where the group copy had none.
        FirebaseDatabase.getInstance().getReference().child("en/items/" + key + "/likes_count").setValue(-3);
        FirebaseDatabase.getInstance().getReference().child("en/group-items/19/" + key + "/likes_count").setValue(null);
        RecyclerView list = newTab();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_like).performClick();
        idle(500);
        assertEquals(0L, read("en/items/" + key + "/likes_count"));
        assertEquals(1L, read("en/group-items/19/" + key + "/likes_count"));
    }

    @Test
    public void theStyleDialogRestylesAMessageAndOptionTwelveRestoresIt() {
        RecyclerView list = newTab();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_zakhrafa).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Twelve styles. Option 0 wraps the text in stars, and option 11, the twelfth, restores
        // the plain text.
        assertEquals(12, options.getAdapter().getCount());
        options.performItemClick(null, 0, 0);
        idle(100);
        assertEquals("★ Words cannot say how grateful I am. Thank you! ★", text(list, 1, R.id.smsTxt));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_zakhrafa).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 11, 11);
        idle(100);
        assertEquals("Words cannot say how grateful I am. Thank you!", text(list, 1, R.id.smsTxt));
    }

    @Test
    public void aPromoRowShowsTheAppAndOpensItsStorePage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Object> rows = new ArrayList<>();
        // Built by hand so the promo row is tested without loading the feed. The two drawables are
        // its images.
        rows.add(new AppInfo("Golds Prices", "Gold prices every hour", "", "com.dralelix.net.golds", R.drawable.golds, R.drawable.overlay5));
        FeedAdapter adapter = new FeedAdapter(activity, rows, true, "FaceBook", null);
        ViewGroup parent = new FrameLayout(activity);
        // Creates and binds the holder for row 0 directly, as RecyclerView itself would.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Golds Prices", ((TextView) holder.itemView.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Install", ((TextView) holder.itemView.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        // The call to action opens a store URI built from the promo's package name.
        holder.itemView.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals("market://details?id=com.dralelix.net.golds", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
