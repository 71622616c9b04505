/*
 * Seeds two favourites into the local cache, then runs FavActivity end to end. It checks list
 * order, the category label, copy, share, open, delete, refresh, the Up target, and that the list
 * survives a recreate.
 */
package com.dralelix.net.wowsmsgs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralelix.net.wowsmsgs.design.fragments.FavActivityFragment;
import com.dralelix.net.wowsmsgs.models.firebase.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class FavActivityTest extends AppTest {

    @Test
    public void favouritesListTheSavedMessagesAndDeleteCopyShareOpenAndRefresh() {
        // Each favourite is saved with a key, a category id and its text. Ids 5 and 19 map to
        // Birthday and Thank You in the sample categories.
        MsgApplication.getInstance().getCache().saveFavorite("k1", "5", "Happy birthday, my friend!");
        MsgApplication.getInstance().getCache().saveFavorite("k2", "19", "Thank you so much!");
        ActivityController<FavActivity> controller = Robolectric.buildActivity(FavActivity.class).setup();
        FavActivity activity = controller.get();
        idle(500);
        RecyclerView list = CategoriesTest.listOf(activity.findViewById(R.id.fragment_fav));
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 holds k2, the later save, so the newest favourite is listed first.
        android.view.View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Thank you so much!", ((TextView) first.findViewById(R.id.smsTxt)).getText().toString());
        assertEquals("Thank You", ((TextView) first.findViewById(R.id.smsCategory)).getText().toString());

        first.findViewById(R.id.btn_copy).performClick();
        assertEquals("Thank you so much!", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        first.findViewById(R.id.btn_share).performClick();
        // Sharing goes through a chooser, so the text sits inside the wrapped EXTRA_INTENT.
        assertEquals("Thank you so much!", ((Intent) shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        first.findViewById(R.id.sms_component).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Opening passes the whole list and the tapped index as pos, and that index must point at
        // k2.
        List<Item> passed = open.getParcelableArrayListExtra("mitems");
        assertEquals("k2", passed.get(open.getIntExtra("pos", -1)).getKey());

        // On this screen the favourite button deletes. The row disappears and a custom toast
        // layout confirms it.
        first.findViewById(R.id.btn_fav).performClick();
        idle(100);
        assertEquals(0, MsgApplication.getInstance().getCache().countFavorite("k2"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("deleted from Favourite", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());

        // Saved straight to the cache, so it appears only after onRefresh reloads, bringing the
        // count from 1 back to 2.
        MsgApplication.getInstance().getCache().saveFavorite("k3", "6", "Congratulations to you both!");
        ((FavActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_fav)).onRefresh();
        idle(100);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Up goes to the parent", MainActivity.class.getName(), activity.parentIntent.getComponent().getClassName());

        // recreate replaces the activity. The list must be fetched again and must belong to the
        // new instance, not to the destroyed one.
        activity = controller.recreate().get();
        idle(500);
        list = CategoriesTest.listOf(activity.findViewById(R.id.fragment_fav));
        assertSame("views of the new activity", activity, list.getContext());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
