/*
 * Robolectric checks of the player screen reached by tapping a list row: the tapped video is cued,
 * and the favourite button saves a favs row and swaps its icon, then a second click deletes the
 * row. Share sends the watch link, and back finishes without starting anything. getTitleQuietly is
 * checked for a known id, an unknown id and an unreachable API address; helpers such as home,
 * started, rows and playlist are inherited from AppTest.
 */
package com.fenrovex.funtube;

import static com.fenrovex.funtube.Start.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class PlayingVideoTest extends AppTest {

    /**
     * Identifies the favourite icon by the resource id its background drawable was created from,
     * as recorded by the Robolectric shadow.
     */
    static int favouriteArt(PlayingVideo player) {
        return shadowOf(player.findViewById(R.id.buttonfav).getBackground()).getCreatedFromResId();
    }

    @Test
    public void playerCuesTheTappedVideoAndFavouriteToggles() throws Exception {
        Main2Activity main = home("Rock-n-Roll Night", "Older");
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 4, 0);
        Intent tapped = started();
        PlayingVideo player = start(tapped);
        assertEquals("Cued video: v2", ((TextView) player.findViewById(R.id.youtube_view)).getText().toString());
        assertEquals(R.drawable.favorites_icon_png_12, favouriteArt(player));

        player.findViewById(R.id.buttonfav).performClick();
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // The three union-all selects put the title, link and date of every favs row in one list,
        // so matching three values also proves exactly one row was saved; the stored title is
        // expected without the hyphens.
        assertEquals(Arrays.asList("RocknRoll Night", "v2", today), rows("select title from favs union all select link from favs union all select date from favs"));
        assertEquals(R.drawable.keditbookmarks, favouriteArt(player));

        // A new player opened from the same intent must still show the saved icon, and its click
        // must empty the table.
        PlayingVideo again = start(tapped);
        assertEquals(R.drawable.keditbookmarks, favouriteArt(again));
        again.findViewById(R.id.buttonfav).performClick();
        assertEquals(Collections.emptyList(), rows("select * from favs"));
        assertEquals(R.drawable.favorites_icon_png_12, favouriteArt(again));
    }

    @Test
    public void shareSendsTheWatchLinkAndBackGoesBack() throws Exception {
        Main2Activity main = home("Newest");
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 4, 0);
        PlayingVideo player = next();
        player.Share(null);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.youtube.com/watch?v=v1"));

        // Set first so the back press is seen to clear it.
        PlayingVideo.oncead = true;
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertNull(started());
        assertEquals(false, PlayingVideo.oncead);
        assertEquals(1, PlayingVideo.count);
    }

    @Test
    public void titleComesQuietlyFromTheDataApi() throws Exception {
        playlist(3, "Known title", "Other");
        assertEquals("Known title", PlayingVideo.getTitleQuietly("v2"));
        assertNull(PlayingVideo.getTitleQuietly("unknown"));
        String api = Splash.API;
        // A failed request must also give null rather than throw; the finally block restores the
        // address for later tests.
        Splash.API = "http://127.0.0.1:1";
        try {
            assertNull(PlayingVideo.getTitleQuietly("v2"));
        } finally {
            Splash.API = api;
        }
    }
}
