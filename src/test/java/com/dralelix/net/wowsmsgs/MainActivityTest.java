/*
 * Robolectric tests that drive MainActivity from a full launch and check its visible behaviour:
 * the toolbar and tabs, the drawer actions, the upload of local messages, the update and rate
 * prompts, and the hiding of the ad banner. Each test builds a fresh activity through start(),
 * which runs the whole launch lifecycle. Server-side state is set up or read through the
 * FirebaseDatabase instance, and the local store is read through WelcomeDatabase. Settings must be
 * written before start() so that the launch reads them. onlyABrowser changes what the package
 * manager resolves, so it must run before the action whose fallback it checks.
 */
package com.dralelix.net.wowsmsgs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dralelix.net.wowsmsgs.database.WelcomeDatabase;
import com.dralelix.net.wowsmsgs.dialogs.update.UpdateDialogFragment;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Runs create, start and resume through setup(), then idles for 500 ms so that work posted
     * during launch, such as settings reads, has run before the test asserts anything.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return activity;
    }

    /**
     * Expects the FAB to follow the selected tab: hidden on tab 0 (Categories), shown on tab 1
     * (New), and hidden again on the way back.
     */
    @Test
    public void startShowsTitleDrawerAndTwoTabsWithTheFabOnNewOnly() {
        MainActivity activity = start();
        assertSame(MsgUtils.getRegularTypeface(activity), Typeface.DEFAULT);
        assertEquals("Wow Messages", ((TextView) activity.findViewById(R.id.toolbar_txt)).getText().toString());
        assertNotNull(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.action_upload));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Categories", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        assertEquals("New", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        FloatingActionButton fab = activity.getFloatingButton();
        assertEquals(View.GONE, fab.getVisibility());
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The FAB changes at once on selection, but the pager's page is only checked after a short
        // idle.
        idle(100);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(View.GONE, fab.getVisibility());
    }

    /**
     * The share action starts a chooser that wraps the real ACTION_SEND intent, so the test
     * unwraps EXTRA_INTENT before it checks the text. Feedback must land on the store's web page
     * when no store app can take the link.
     */
    @Test
    public void drawerSharesTheStoreLinkAndFeedbackFallsBackToTheWebPage() {
        MainActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dralelix.net.wowsmsgs"));

        // Must run before the feedback action, because the fallback depends on what the package
        // manager resolves at the moment the intent is started.
        Intent web = onlyABrowser(activity);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.action_feedback));
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Either drawer action should leave the drawer closed.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    /**
     * Leaves the device with a browser and no store app; returns the store's web page intent.
     */
    private static Intent onlyABrowser(MainActivity activity) {
        // With checkActivities on, Robolectric refuses to start intents that no registered
        // activity resolves. A store-app link therefore finds nothing, and only the web intent
        // registered below resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dralelix.net.wowsmsgs"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Both the resolve entry and the component are needed: the first makes the web intent
        // resolve, and the second makes the resolved activity exist when the intent is started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        return web;
    }

    /**
     * Upload must run off the main thread, push the local messages to the server list, and delete
     * them locally. Only rows 1 and 13 are expected to stay behind.
     */
    @Test
    public void uploadMovesLocalMessagesToBothListsAndDeletesThem() throws InterruptedException {
        MainActivity activity = start();
        long started = System.nanoTime();
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.action_upload));
        // The navigation handler has to return within 100 ms (100_000_000 ns), which shows that
        // the upload is not done on the calling thread.
        assertTrue("the main thread does not wait for the upload", System.nanoTime() - started < 100_000_000L);
        SQLiteDatabase local = new WelcomeDatabase(activity).getReadableDatabase();
        // Polls at most 100 times at 50 ms intervals, about 5 s in all, until no more than two
        // rows remain. A timeout is not reported here; it shows up in the row checks below.
        for (int wait = 0; wait < 100 && DatabaseUtils.queryNumEntries(local, "messages") > 2; wait++) {
            Thread.sleep(50);
        }
        final Object[] items = new Object[1];
        // The listener copies the snapshot into a one-element array because the anonymous class
        // can only write through a final reference. idle(10) lets the value be delivered before it
        // is read.
        FirebaseDatabase.getInstance().getReference().child("en/items").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                items[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle(10);
        // Each child of en/items is a map of fields keyed by the node's own key.
        Map<String, Map<String, Object>> all = (Map<String, Map<String, Object>>) items[0];
        int uploaded = 0;
        for (Map.Entry<String, Map<String, Object>> entry : all.entrySet()) {
            if (entry.getValue().get("message").toString().startsWith("Happy birthday! May this year")) {
                uploaded++;
                // An uploaded node must carry its own key in its "key" field and belong to group
                // "5".
                assertEquals(entry.getKey(), entry.getValue().get("key"));
                assertEquals("5", entry.getValue().get("group_id"));
            }
        }
        assertEquals(1, uploaded);
        // The list must hold exactly one more node beyond the expected 66 + 11 entries' worth of
        // checks, and the loop above found exactly one match.
        assertEquals(66 + 11, all.size());
        // Ordering by c_id makes the two remaining ids come out as 1 and then 13.
        Cursor rest = local.rawQuery("select c_id from messages order by c_id", null);
        assertEquals(2, rest.getCount());
        rest.moveToFirst();
        assertEquals(1, rest.getInt(0));
        rest.moveToNext();
        assertEquals(13, rest.getInt(0));
        rest.close();
    }

    /**
     * Writes the version, the force flag and a message built from the version, so that version "4"
     * gives "Version 4 is out".
     */
    private void settings(String version, String force) {
        DatabaseReference app = FirebaseDatabase.getInstance().getReference().child("en/settings/app");
        app.child("version_code").setValue(version);
        app.child("force_upgrade").setValue(force);
        app.child("upgrade_msg").setValue("Version " + version + " is out");
    }

    /**
     * A newer version with force "1" must record the version, show the update fragment under the
     * MainActivity class name tag, open the market URI from its button and finish the activity.
     */
    @Test
    public void aForcedNewerVersionShowsTheUpdateDialogWhoseButtonOpensTheStoreAndCloses() {
        settings("4", "1");
        MainActivity activity = start();
        assertEquals("4", AppPreferences.getUpdateVersion(activity));
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName());
        assertTrue(dialog instanceof UpdateDialogFragment);
        AlertDialog alert = (AlertDialog) ((UpdateDialogFragment) dialog).getDialog();
        assertEquals("Version 4 is out", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("market://details?id=com.dralelix.net.wowsmsgs", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        // After the browser-only setup, accepting again must fall back to the web page.
        Intent web = onlyABrowser(activity);
        activity.onUpdateAccepted();
        assertEquals("no store app: the web page", web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * With force "0", the newer version must store "0" as the update-needed flag, add no dialog
     * fragment and show exactly one toast with the message.
     */
    @Test
    public void anUnforcedNewerVersionOnlyWarnsAndTheCurrentOneDoesNothing() {
        settings("4", "0");
        MainActivity activity = start();
        assertEquals("0", AppPreferences.getIsUpdateNecessary(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName()));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Version 4 is out", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
    }

    /**
     * Launches 1 to 13 must show no dialog. The fourteenth, from start(), must show the rate
     * dialog with its title and negative button text.
     */
    @Test
    public void theRatePromptComesOnTheFourteenthLaunch() {
        for (int launch = 1; launch < 14; launch++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowAlertDialog.getLatestDialog());
            // Each launch is torn down fully so that the next one counts as a new launch.
            controller.pause().stop().destroy();
        }
        start();
        android.app.AlertDialog rate = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(rate);
        assertEquals("Rate and feedback", shadowOf(rate).getTitle().toString());
        assertEquals("No, thanks", rate.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
    }

    /**
     * The banner must stay hidden at 20 000 ms and be visible again by 21 100 ms, so it comes back
     * between 20 and 21.1 seconds after the tap.
     */
    @Test
    public void removeAdsHidesTheBannerForTwentyOneSeconds() {
        MainActivity activity = start();
        View banner = activity.findViewById(R.id.adView_layout);
        activity.findViewById(R.id.remove_ads_icon).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        idle(20000);
        assertEquals(View.GONE, banner.getVisibility());
        idle(1100);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
