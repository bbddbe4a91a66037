package com.fenrovex.funtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;

public class SplashTest extends AppTest {

    @Test
    public void firstLaunchStoresThePlaylistAndOpensTheList() throws Exception {
        playlist(54477 + 4, "Newest", "Deleted video", "Second", "Third", "Fourth");
        launch();
        assertEquals(Arrays.asList("Newest", "Second", "Third", "null"), rows("select title from nifty"));
        assertEquals(Arrays.asList("54481"), rows("select countlength from totalVids"));
        assertEquals(Arrays.asList("3"), rows("select date from currentDate"));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("new", false));
    }
}
