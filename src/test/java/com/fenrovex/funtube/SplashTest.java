/*
 * Robolectric checks of the splash launch: the first launch reads the served playlist into the
 * nifty table, records the total in totalVids and a value in currentDate, then opens Main2Activity
 * with the new extra set. A launch whose fetch fails leaves currentDate empty so the next launch
 * fetches again, while a launch after a successful one fetches nothing, fills the progress bar and
 * moves on. With no network a dialog offers try again, which replaces itself until the network
 * returns, and exit, which finishes the splash.
 */
package com.fenrovex.funtube;

import static com.fenrovex.funtube.Start.offline;
import static com.fenrovex.funtube.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends AppTest {

    @Test
    public void firstLaunchStoresThePlaylistAndOpensTheList() throws Exception {
        // Five titles are served under a total of 54481; the stored list must leave out Deleted
        // video and keep the other four.
        playlist(54477 + 4, "Newest", "Deleted video", "Second", "Third", "Fourth");
        launch();
        // The size rule keeps totalResults - 54477 videos.
        assertEquals(Arrays.asList("Newest", "Second", "Third", "Fourth"), rows("select title from nifty"));
        assertEquals(Arrays.asList("54481"), rows("select countlength from totalVids"));
        assertEquals(Arrays.asList("3"), rows("select date from currentDate"));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("new", false));
    }

    @Test
    public void laterPagesAreReadWhileThePageRuleHolds() throws Exception {
        String[] titles = new String[125];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "Video " + i;
        }
        // The total of 54578 lets the size rule keep 101 of the 125 served items, Video 0 through
        // Video 100.
        playlist(54477 + 101, titles);
        launch();
        List<String> nifty = rows("select title from nifty");
        assertEquals(101, nifty.size());
        assertTrue(nifty.contains("Video 100"));
        assertFalse(nifty.contains("Video 101"));
        // Rows from later pages keep their dates.
        assertEquals(Arrays.asList("0"), rows("select count(*) from nifty where date = 'null'"));
    }

    @Test
    public void failedFetchLeavesTheNextLaunchToFetch() throws Exception {
        launch();
        // No playlist is set up before this launch, so its fetch fails; currentDate must stay
        // empty and Main2Activity must still open, and the second launch below then fetches.
        assertEquals(Collections.emptyList(), rows("select * from currentDate"));
        assertEquals(Main2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        playlist(54477 + 2, "Newest", "Older");
        launch();
        assertEquals(Arrays.asList("Newest", "Older"), rows("select title from nifty"));
        assertEquals(Arrays.asList("3"), rows("select date from currentDate"));
    }

    @Test
    public void laterLaunchMakesNoFetch() throws Exception {
        playlist(54477 + 3, "Newest", "Older", "Oldest");
        launch();
        shadowOf(app).clearNextStartedActivities();
        // The served playlist grows by one, but the second launch must keep the three stored rows,
        // showing it made no fetch.
        playlist(54477 + 4, "Newer still", "Newest", "Older", "Oldest");
        Activity splash = launch();
        assertEquals(3, rows("select title from nifty").size());
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        assertTrue(splash.isFinishing());
        assertEquals(Main2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineDialogTriesAgainUntilOnline() throws Exception {
        playlist(54477 + 2, "Newest", "Older");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept before offline() so the network can be brought back below.
        NetworkInfo online = manager.getActiveNetworkInfo();
        offline();
        launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.findViewById(R.id.tryagain).performClick();
        settle();
        Dialog second = ShadowDialog.getLatestDialog();
        // Try again while still offline must dismiss the first dialog, show a new one and start no
        // activity.
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        shadowOf(manager).setActiveNetworkInfo(online);
        second.findViewById(R.id.tryagain).performClick();
        settle();
        assertEquals(Arrays.asList("Newest", "Older"), rows("select title from nifty"));
        assertEquals(Main2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineDialogExitFinishesSplash() throws Exception {
        offline();
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(splash.isFinishing());
    }
}
