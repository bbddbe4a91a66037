package com.fenrovex.funtube;

import static com.fenrovex.funtube.Start.offline;
import static com.fenrovex.funtube.Start.settle;
import static com.fenrovex.funtube.Start.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmReceiverTest extends AppTest {

    /** Delivers the update alarm that the app set, as AlarmManager would, and lets the work finish. */
    List<Notification> alarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * home stored a count of 54477 + 3; the playlist now reports one more, so only the newest
     * title is new. Its hyphen and quotes are stripped before storing, and its id is v3 because
     * with three titles the newest is three days on.
     */
    @Test
    public void oneNewVideoIsStoredAndNotifiedWithItsPicture() throws Exception {
        home("Older", "Oldest");
        playlist(54477 + 4, "Brand-new 'hit'", "Older", "Oldest");
        List<Notification> posted = alarm();
        assertEquals(Collections.singletonList("Brandnew hit"), rows("select title from updates"));
        assertTrue(rows("select title from nifty").contains("Brandnew hit"));
        assertEquals(Collections.singletonList("54481"), rows("select countlength from totalVids"));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Brandnew hit", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PlayingVideo.class.getName(), tap.getComponent().getClassName());
        assertEquals("v3", tap.getStringExtra("vid"));
        // Opening the tap intent shows one interstitial after a second, and backing out asks for
        // Main2Activity.
        PlayingVideo player = start(tap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, MainTest.interstitials(player));
        player.onBackPressed();
        assertEquals(Main2Activity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Three new titles give a single summary notification whose lines are the new titles, newest
     * first; tapping it opens Main2Activity listing only those updates, and its search matches
     * regardless of case.
     */
    @Test
    public void severalNewVideosGiveOneSummaryThatListsTheUpdates() throws Exception {
        home("Older", "Oldest");
        playlist(54477 + 6, "New A", "New B", "New C", "Older", "Oldest");
        List<Notification> posted = alarm();
        assertEquals(1, posted.size());
        assertEquals("3 new updates", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Arrays.asList("New A", "New B", "New C"), Arrays.asList(posted.get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Main2Activity.class.getName(), tap.getComponent().getClassName());
        Main2Activity updates = start(tap);
        assertEquals(Arrays.asList("New A", "New B", "New C"), titles(updates));
        MenuItem search = ((Toolbar) updates.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("new b", false);
        assertEquals(Collections.singletonList("New B"), titles(updates));
    }

    /**
     * The count then rises from 40 to 100; the 60 titles Video 0 to Video 59 are the new ones, and
     * none of them may be stored with the text null as its date.
     */
    @Test
    public void newVideosOnLaterPagesAreStoredWithTheirDates() throws Exception {
        String[] titles = new String[100];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "Video " + i;
        }
        // A first launch stores the count of 40; the size rule leaves it no rows.
        playlist(40, Arrays.copyOfRange(titles, 60, 100));
        launch();
        next();
        playlist(100, titles);
        List<Notification> posted = alarm();
        assertTrue(rows("select title from nifty").contains("Video 59"));
        assertEquals(Collections.singletonList("0"), rows("select count(*) from nifty where date = 'null'"));
        assertEquals("60 new updates", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * The count rises by 3 while the list holds private entries: those are left out, the summary
     * names only the two real titles, and the stored count still becomes 5.
     */
    @Test
    public void fewerVideosThanTheCountRoseByAreNotifiedAsTheyAre() throws Exception {
        playlist(2, "Old", "Private video");
        launch();
        next();
        playlist(5, "New A", "Private video", "Private video", "Old", "Private video");
        List<Notification> posted = alarm();
        assertEquals("2 new updates", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Arrays.asList("New A", "Old"), Arrays.asList(posted.get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        assertEquals(Collections.singletonList("5"), rows("select countlength from totalVids"));
    }

    /**
     * home stored the same count the playlist still reports, so the alarm posts nothing and stores
     * no update.
     */
    @Test
    public void sameCountPostsNothing() throws Exception {
        home("Older", "Oldest");
        assertEquals(0, alarm().size());
        assertEquals(Collections.emptyList(), rows("select * from updates"));
    }

    /**
     * The playlist has one new video, but with no network nothing is fetched: nifty keeps the two
     * rows from home and no notification is posted.
     */
    @Test
    public void offlineSetsTheAlarmAgainWithoutFetching() throws Exception {
        home("Older", "Oldest");
        playlist(54477 + 4, "New", "Older", "Oldest");
        offline();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        assertEquals(0, alarm().size());
        assertEquals(2, rows("select * from nifty").size());
        // Fifteen minutes from now.
        assertEquals(now + 900000, alarms.peekNextScheduledAlarm().triggerAtTime, 5000);
        // An interval of 0 makes this a one-shot alarm, not the repeating one; the trigger check
        // above allows 5000 ms of slack for the time the alarm run takes.
        assertEquals(0, alarms.peekNextScheduledAlarm().interval);
    }
}
