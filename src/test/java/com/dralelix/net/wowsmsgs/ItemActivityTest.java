/*
 * Tests ItemActivity, the pager over a list of messages that is passed in. open reads group 5 from
 * the sample data, turns the first three messages into Items, and starts the activity at index 1
 * through the mitems and pos extras. The tests then check paging and the counter text. They also
 * check the footer actions: favourite, like with the count kept in both database copies, copy,
 * share, the style dialog and edit.
 */
package com.dralelix.net.wowsmsgs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ItemActivityTest extends AppTest {

    private ItemActivity activity;
    private ArrayList<Item> items;

    private ItemActivity open() {
        // The raw group map from read, mapping each message key to its fields.
        Map<String, Map<String, Object>> group = (Map<String, Map<String, Object>>) FeedTest.read("en/group-items/5");
        items = new ArrayList<>();
        // Three items make the counter read "N Of 3", and starting at pos 1 shows "2 Of 3".
        for (DataSnapshotItem row : DataSnapshotItem.first(group, 3)) {
            items.add(row.item);
        }
        Intent intent = new Intent(MsgApplication.getInstance(), ItemActivity.class);
        intent.putParcelableArrayListExtra("mitems", items);
        intent.putExtra("pos", 1);
        activity = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        idle(600);
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePagerShowsOneMessageAPageWithItsOccasionAndPosition() {
        open();
        assertEquals("Birthday", text(R.id.textview_title));
        assertEquals("2 Of 3", text(R.id.txt_count));
        // The like counter shows the passed Item's count.
        assertEquals(String.valueOf(items.get(1).getLikes_count()), text(R.id.liked_num));
        activity.findViewById(R.id.btnNext).performClick();
        idle(600);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.content_pager)).getCurrentItem());
        assertEquals("3 Of 3", text(R.id.txt_count));
        activity.findViewById(R.id.btnPrevious).performClick();
        // Two presses from page 3 reach page 1. The counter is 1-based while the pager index is
        // 0-based.
        activity.findViewById(R.id.btnPrevious).performClick();
        idle(600);
        assertEquals("1 Of 3", text(R.id.txt_count));
    }

    @Test
    public void thePagerKeepsFavouritesLikesCopiesSharesStylesAndEdits() {
        open();
        Item shown = items.get(1);
        activity.findViewById(R.id.footer_fav_btn).performClick();
        assertEquals(1, MsgApplication.getInstance().getCache().countFavorite(shown.getKey()));

        long likes = shown.getLikes_count();
        activity.findViewById(R.id.footer_like_btn).performClick();
        idle(300);
        assertEquals(likes + 1, FeedTest.read("en/items/" + shown.getKey() + "/likes_count"));
        assertEquals(likes + 1, FeedTest.read("en/group-items/5/" + shown.getKey() + "/likes_count"));
        assertEquals(String.valueOf(likes + 1), text(R.id.liked_num));
        // A second press unlikes. After the swipe that follows, the count must be back at its
        // first value and the key gone from preferences.
        activity.findViewById(R.id.footer_like_btn).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        idle(600);
        assertEquals(likes, FeedTest.read("en/items/" + shown.getKey() + "/likes_count"));
        assertFalse("unliked after a swipe", AppPreferences.getItemsLikes(activity).contains(shown.getKey()));
        // Back on that page, the counter shows the restored count.
        activity.findViewById(R.id.btnPrevious).performClick();
        idle(600);
        assertEquals(String.valueOf(likes), text(R.id.liked_num));

        activity.findViewById(R.id.footer_copy_btn).performClick();
        assertEquals(shown.getMessage(), ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.footer_share_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shown.getMessage(), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.footer_zakhrafa_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle(100);
        assertTrue(text(activity, shown).startsWith("❤ "));

        activity.findViewById(R.id.image_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(shown.getKey(), ((Item) edit.getParcelableExtra("mitem")).getKey());
    }

    /**
     * Finds the page whose text contains the message's first ten characters, since styling adds
     * characters around it. Only pages the pager currently holds as children are searched, and ""
     * comes back if none matches. The message needs at least ten characters, or substring throws.
     */
    private static String text(ItemActivity activity, Item shown) {
        ViewPager pager = activity.findViewById(R.id.content_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView message = pager.getChildAt(i).findViewById(R.id.msg_text);
            if (message.getText().toString().contains(shown.getMessage().substring(0, 10))) {
                return message.getText().toString();
            }
        }
        return "";
    }

    /**
     * Items read from the sample data, as the lists pass them on.
     */
    static class DataSnapshotItem {
        final Item item = new Item();

        /**
         * Takes the first count entries in the map's iteration order, copying key, message,
         * group_id and likes_count. likes_count must be present as a Long, or the cast and
         * unboxing throw. A group with fewer entries yields fewer items.
         */
        static ArrayList<DataSnapshotItem> first(Map<String, Map<String, Object>> group, int count) {
            ArrayList<DataSnapshotItem> rows = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> entry : group.entrySet()) {
                // Checked before adding, so a count of 0 yields an empty list.
                if (rows.size() == count) {
                    break;
                }
                DataSnapshotItem row = new DataSnapshotItem();
                row.item.setKey(entry.getKey());
                row.item.setMessage((String) entry.getValue().get("message"));
                row.item.setGroup_id((String) entry.getValue().get("group_id"));
                row.item.setLikes_count(((Long) entry.getValue().get("likes_count")).intValue());
                rows.add(row);
            }
            return rows;
        }
    }
}
