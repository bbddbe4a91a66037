/*
 * Checks Main2Activity and the prompts over it, each test starting from a first launch through
 * home, then driving the list, drawer, search menu, alarm and dialogs and checking which intents
 * the app asks to start, which rows the list shows and what lands in the database.
 * PlayingVideo.count is set before a start to pick which prompt appears, and interstitials counts
 * the ad dialogs over one given activity.
 */
package com.fenrovex.funtube;

import static com.fenrovex.funtube.Start.offline;
import static com.fenrovex.funtube.Start.settle;
import static com.fenrovex.funtube.Start.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {
    /**
     * Titles the home list shows ahead of the stored videos, in this order; the first one's id and
     * date are checked below.
     */
    static final String[] ASSETS = {"Monsoon Song Making Of", "Top 10 Dance Numbers", "Box Office Weekly", "Star Interview Special"};

    /**
     * With the four asset rows first, position 4 is the stored Newest, which is v2 because with
     * two titles the newest is two days on; offline, the same tap starts nothing and shows a toast
     * instead.
     */
    @Test
    public void homeListsAssetsThenStoredVideosAndTapsOpenThePlayer() throws Exception {
        Main2Activity main = home("Newest", "Older");
        assertEquals(Arrays.asList(ASSETS[0], ASSETS[1], ASSETS[2], ASSETS[3], "Newest", "Older"), titles(main));
        ListView list = (ListView) main.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        Intent play = started();
        assertEquals(PlayingVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("aSsetVid001", play.getStringExtra("vid"));
        assertEquals(ASSETS[0], play.getStringExtra("title"));
        assertEquals("2017-03-10T12:00:00.000Z", play.getStringExtra("date"));
        list.performItemClick(null, 4, 0);
        assertEquals("v2", started().getStringExtra("vid"));

        offline();
        list.performItemClick(null, 4, 0);
        assertNull(started());
        assertEquals("Check your internet connection & try again", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Rows go straight into favs and updates after home, so each drawer choice shows rows stored
     * after the screen opened.
     */
    @Test
    public void drawerItemsSwitchTheListAndCloseTheDrawer() throws Exception {
        Main2Activity main = home("Newest", "Older");
        exec("insert into favs values(?,?,?)", "Fav A", "fa", "2026/12/01");
        exec("insert into favs values(?,?,?)", "Fav B", "fb", "2026/12/02");
        exec("insert into updates values(?,?,?)", "Update A", "ua", "2026-12-01T10:00:00.000Z");
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        ListView list = (ListView) main.findViewById(R.id.listview);

        drawer.openDrawer(GravityCompat.START, false);
        nav.getMenu().performIdentifierAction(R.id.nav_favs, 0);
        // No draw passes here: let the closing slide run its course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is what a draw pass would call, so calling it lets the drawer finish
        // closing before the check.
        drawer.computeScroll();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(Arrays.asList("Fav B", "Fav A"), titles(main));
        // The favourite inserted second is listed first, so position 1 is fa.
        list.performItemClick(null, 1, 0);
        assertEquals("fa", started().getStringExtra("vid"));

        nav.getMenu().performIdentifierAction(R.id.nav_recent, 0);
        assertEquals(Collections.singletonList("Update A"), titles(main));
        list.performItemClick(null, 0, 0);
        assertEquals("ua", started().getStringExtra("vid"));

        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        // Home gives back the four assets plus the two stored videos, the last row being v1, the
        // oldest.
        assertEquals(6, titles(main).size());
        list.performItemClick(null, 5, 0);
        assertEquals("v1", started().getStringExtra("vid"));

        // Share sends the app's store page as text; rate us opens its market link.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.bollywood.updates.news"));
        nav.getMenu().performIdentifierAction(R.id.nav_rateus, 0);
        assertEquals("market://details?id=com.bollywood.updates.news", started().getDataString());
    }

    /**
     * Opening search empties the list and hides the banner until a query is typed; the query
     * matches without regard to case across assets and stored videos, and closing search brings
     * back all six rows and the banner.
     */
    @Test
    public void searchFiltersTheFullListAndClosingRestoresIt() throws Exception {
        Main2Activity main = home("Box Set Review", "Older");
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        settle();
        assertEquals(Collections.emptyList(), titles(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.adView).getVisibility());

        SearchView search = (SearchView) MenuItemCompat.getActionView(item);
        search.setQuery("BOX", false);
        assertEquals(Arrays.asList(ASSETS[2], "Box Set Review"), titles(main));
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        // Position 1 of the filtered list is Box Set Review, the v2 video.
        assertEquals("v2", started().getStringExtra("vid"));
        search.setQuery("", false);
        assertEquals(Collections.emptyList(), titles(main));

        item.collapseActionView();
        settle();
        assertEquals(6, titles(main).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertTrue(main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.inputSearch)));
    }

    /**
     * After home the alarmset table holds one row with 3 and a repeating alarm of 43200000 ms,
     * twelve hours, aimed at AlarmReceiver; a later start does not set it again, even after it was
     * cancelled.
     */
    @Test
    public void updateAlarmIsSetOnceOnTheFirstStart() throws Exception {
        home("Newest");
        assertEquals(Collections.singletonList("3"), rows("select setalarm from alarmset"));
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(manager).peekNextScheduledAlarm();
        assertEquals(43200000, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        manager.cancel(alarm.operation);
        start(new Intent(app, Main2Activity.class));
        assertNull(shadowOf(manager).peekNextScheduledAlarm());
    }

    /**
     * Dismissing stores nothing, so the next start asks again; rating stores 2 in rateapp and
     * opens the market link, and the start after that adds no rate_it fragment.
     */
    @Test
    public void rateDialogAsksUntilAnswered() throws Exception {
        Main2Activity main = home("Newest");
        DialogFragment rate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rate_it");
        rate.dismiss();
        assertEquals(Collections.emptyList(), rows("select * from rateapp"));

        main = start(new Intent(app, Main2Activity.class));
        rate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rate_it");
        ((android.support.v7.app.AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Collections.singletonList("2"), rows("select * from rateapp"));
        assertEquals("market://details?id=com.bollywood.updates.news", started().getDataString());

        main = start(new Intent(app, Main2Activity.class));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("rate_it"));
    }

    /**
     * Count 2 brings up the download dialog; install opens a market link to another package and
     * cancel starts nothing, and both close the dialog and move the count to 3.
     */
    @Test
    public void downloadPromptShowsOnceAtCountTwo() throws Exception {
        PlayingVideo.count = 2;
        home("Newest");
        Dialog download = dialogWith(R.id.imageInstall);
        download.findViewById(R.id.imageInstall).performClick();
        assertEquals("market://details?id=com.appzay.tasty", started().getDataString());
        assertFalse(download.isShowing());
        assertEquals(3, PlayingVideo.count);

        PlayingVideo.count = 2;
        start(new Intent(app, Main2Activity.class));
        download = dialogWith(R.id.cancel);
        download.findViewById(R.id.cancel).performClick();
        assertFalse(download.isShowing());
        assertEquals(3, PlayingVideo.count);
        assertNull(started());
    }

    /**
     * Count 3 shows an alert: the neutral button stores nothing and sets the count to -10;
     * positive and negative both store 2, positive also opening the market link and setting the
     * count to 5; with an answer stored no alert is shown.
     */
    @Test
    public void rateThisAppPromptAtCountThree() throws Exception {
        PlayingVideo.count = 3;
        home("Newest");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals(-10, PlayingVideo.count);
        assertEquals(Collections.emptyList(), rows("select * from rateapp"));

        PlayingVideo.count = 3;
        start(new Intent(app, Main2Activity.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Collections.singletonList("2"), rows("select * from rateapp"));
        assertEquals("market://details?id=com.bollywood.updates.news", started().getDataString());
        assertEquals(5, PlayingVideo.count);

        exec("delete from rateapp");
        PlayingVideo.count = 3;
        start(new Intent(app, Main2Activity.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(Collections.singletonList("2"), rows("select * from rateapp"));

        PlayingVideo.count = 3;
        // Clears the recorded alert so that a null latest alert proves the start made none.
        ShadowAlertDialog.reset();
        start(new Intent(app, Main2Activity.class));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * After a second the banner text starts with Ad and one interstitial has shown over main; with
     * OnceAd set for the process, a second Main2Activity gets none and main keeps its one.
     */
    @Test
    public void bannerLoadsAndTheInterstitialShowsOncePerProcess() throws Exception {
        Main2Activity main = home("Newest");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) main.findViewById(R.id.adView)).getText().toString().startsWith("Ad"));
        assertEquals(1, interstitials(main));
        assertTrue(Main2Activity.OnceAd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Main2Activity second = start(new Intent(app, Main2Activity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, interstitials(main));
        assertEquals(0, interstitials(second));
    }

    /** The interstitials shown over this activity. */
    static int interstitials(Activity owner) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.findViewById(android.R.id.content);
            // A dialog counts only when its context wraps this activity and its visible text
            // contains Advertisement, so dialogs over other activities and other prompts are left
            // out.
            count += ((ContextWrapper) dialog.getContext()).getBaseContext() == owner && Start.texts(content).contains("Advertisement") ? 1 : 0;
        }
        return count;
    }
}
