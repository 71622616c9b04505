/*
 * Drives MainActivity's categories page and the ItemsActivity it opens, checking cards, the empty
 * state, refresh and paging against the sample data. No window lays the lists out, so listOf
 * forces a fixed measure and layout before rows are read. Every step that triggers database
 * listeners or posted work is followed by idle, or the list would still hold its old rows.
 */
package com.dralelix.net.wowsmsgs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralelix.net.wowsmsgs.design.fragments.CatsFragment;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.ui.badge.CountBadge;
import com.dralelix.net.wowsmsgs.utilities.CategoryColors;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesTest extends AppTest {

    /**
     * Measures and lays the list out at exactly 480×800 so RecyclerView binds the visible rows.
     * Without this, getChildCount could be 0 and findViewHolderForAdapterPosition could return
     * null. The other test classes use it too.
     */
    static RecyclerView listOf(View root) {
        RecyclerView list = root.findViewById(R.id.rvItems);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private View catsPage(MainActivity activity) {
        // Assumes the categories fragment is the first fragment in MainActivity's manager.
        return ((CatsFragment) activity.getSupportFragmentManager().getFragments().get(0)).getView();
    }

    /**
     * Collected into a set because the test compares titles, not their order.
     */
    private Set<String> titles(RecyclerView list) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.categoryName_txt)).getText().toString());
        }
        return titles;
    }

    @Test
    public void categoriesShowOneCardEachWithItsColourAndCountBadgeAndReloadOnRefresh() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second lets the category query deliver before the list is read.
        idle(1000);
        RecyclerView list = listOf(catsPage(activity));
        // The sample data holds six categories. Each card's line colour must match CategoryColors
        // for its title, and its count image must be a CountBadge.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(new HashSet<>(java.util.Arrays.asList("Birthday", "Wedding", "Eid al-Fitr", "Ramadan", "New Year", "Thank You")), titles(list));
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            String title = ((TextView) card.findViewById(R.id.categoryName_txt)).getText().toString();
            int colour = CategoryColors.INSTANCE.getColor(title);
            assertEquals(colour, ((ColorDrawable) card.findViewById(R.id.line).getBackground()).getColor());
            assertTrue(((ImageView) card.findViewById(R.id.countImage)).getDrawable() instanceof CountBadge);
        }

        ((SwipeRefreshLayout) catsPage(activity).findViewById(R.id.swipeContainer)).setRefreshing(true);
        ((CatsFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        idle(500);
        assertEquals(6, listOf(catsPage(activity)).getAdapter().getItemCount());
        assertEquals(false, ((SwipeRefreshLayout) catsPage(activity).findViewById(R.id.swipeContainer)).isRefreshing());

        // a later change under en/cats delivers the snapshot again: each category shows once
        FirebaseDatabase.getInstance().getReference().child("en/cats/5/count").setValue("57");
        FirebaseDatabase.getInstance().getReference().child("en/cats/99").setValue(java.util.Map.of("id", "99", "title", "Extra", "count", "0"));
        idle(500);
        assertEquals(7, listOf(catsPage(activity)).getAdapter().getItemCount());
    }

    @Test
    public void theEmptyViewShowsWhenThereAreNoCategories() {
        // Clearing the categories before the activity starts makes its first snapshot empty.
        FirebaseDatabase.getInstance().getReference().child("en/cats").setValue(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        assertEquals(0, listOf(catsPage(activity)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, catsPage(activity).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void tappingACardOpensItsMessagesNewestFiftyFirstThenOlderOnScroll() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        RecyclerView cats = listOf(catsPage(main));
        View birthday = null;
        // Card order is not assumed, so the Birthday card is found by its title.
        for (int i = 0; i < cats.getChildCount(); i++) {
            if ("Birthday".equals(((TextView) cats.getChildAt(i).findViewById(R.id.categoryName_txt)).getText().toString())) {
                birthday = cats.getChildAt(i);
            }
        }
        // The click only records the ItemsActivity intent under Robolectric, so the test builds
        // that activity itself from the intent below.
        birthday.findViewById(R.id.category_component).performClick();
        idle(400);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemsActivity.class.getName(), opened.getComponent().getClassName());
        // Birthday has id 5 in the sample data.
        assertEquals("5", ((Item) opened.getParcelableExtra("mitem")).getId());

        ItemsActivity items = Robolectric.buildActivity(ItemsActivity.class, opened).setup().get();
        idle(1000);
        assertEquals("Birthday", ((TextView) items.findViewById(R.id.textview_title)).getText().toString());
        RecyclerView list = listOf(items.findViewById(R.id.main_placeholder));
        // Fifty adapter rows, counting the ad row at position 0.
        assertEquals(50, list.getAdapter().getItemCount());
        // a like writes the group copy, which delivers the page again: each message shows once
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_like).performClick();
        idle(1000);
        assertEquals(50, list.getAdapter().getItemCount());
        // position 0 is an ad row; position 1 holds the second newest message
        assertEquals("Blow out the candles and make a big wish! (55)",
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.smsTxt)).getText().toString());

        // Scrolling past the end loads the older page. Fifty-six rows means six more were
        // appended.
        list.scrollToPosition(49);
        list.scrollBy(0, 10000);
        idle(1000);
        assertEquals(56, list.getAdapter().getItemCount());
        // Scrolling to the last row before looking it up again lets the new layout bind position
        // 55. A like there must not duplicate rows either.
        list.scrollToPosition(55);
        listOf(items.findViewById(R.id.main_placeholder)).findViewHolderForAdapterPosition(55).itemView.findViewById(R.id.btn_like).performClick();
        idle(1000);
        assertEquals(56, list.getAdapter().getItemCount());

        ((com.dralelix.net.wowsmsgs.design.fragments.MessageListFragment) items.getSupportFragmentManager()
                .findFragmentById(R.id.main_placeholder)).onRefresh();
        // A refresh reloads only the newest page, so the count falls from 56 back to 50.
        idle(1000);
        assertEquals(50, listOf(items.findViewById(R.id.main_placeholder)).getAdapter().getItemCount());
    }
}
