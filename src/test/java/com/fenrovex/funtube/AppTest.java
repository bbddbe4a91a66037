package com.fenrovex.funtube;

import static com.fenrovex.funtube.Start.settle;
import static com.fenrovex.funtube.Start.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.funtube.stubs.DataApiServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared start for the app's tests: the data API stand-in, a fresh database, the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String DB = "/data/data/com.bollywood.updates.news/databases/recipes.sqlite";
    static final String PID = "UUotI-SqRXnkAZX4bMqlRNjw";
    static File playlists;
    static DataApiServer server;
    Application app;

    @Before
    public void freshApp() throws Exception {
        if (server == null) {
            playlists = Files.createTempDirectory("playlists").toFile();
            server = new DataApiServer(playlists, 0);
            System.setProperty("funtube.api", server.address());
            System.setProperty("funtube.thumbnails", server.address());
        }
        new File(DB).delete();
        new File(playlists, PID + ".json").delete();
        PlayingVideo.count = 0;
        PlayingVideo.oncead = false;
        Main2Activity.OnceAd = false;
        Main2Activity.fethcing = false;
        app = RuntimeEnvironment.getApplication();
    }

    /** A test run leaves no app state behind for the README's start. */
    @After
    public void noAppStateLeft() {
        new File(DB).delete();
    }

    /**
     * Writes the playlist: titles newest first, a day apart; the oldest is id v1 of 2026-01-01, so
     * a video keeps its id and date when newer ones are put before it.
     */
    static void playlist(int totalResults, String... titles) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < titles.length; i++) {
            int age = titles.length - i;
            items.put(new JSONObject().put("snippet", new JSONObject().put("title", titles[i])
                    .put("publishedAt", LocalDate.of(2025, 12, 31).plusDays(age) + "T10:00:00.000Z")
                    .put("resourceId", new JSONObject().put("videoId", "v" + age))));
        }
        JSONObject file = new JSONObject().put("items", items)
                .put("pageInfo", new JSONObject().put("totalResults", totalResults));
        Files.write(new File(playlists, PID + ".json").toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the manifest's launcher activity, as Android would, and lets its work finish. */
    Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(intent);
        settle();
        return splash;
    }

    /** The activity that the app last asked Android to start, started. */
    <T extends Activity> T next() throws Exception {
        Intent intent = started();
        T activity = start(intent);
        settle();
        return activity;
    }

    static List<String> rows(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, 0);
        Cursor cursor = db.rawQuery(sql, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return rows;
    }

    static void exec(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, 0);
        db.execSQL(sql, args);
        db.close();
    }

    /** First launch with these playlist titles, up to the main screen. */
    Main2Activity home(String... titles) throws Exception {
        playlist(54477 + titles.length + 1, titles);
        launch();
        return next();
    }

    /** The titles that the list's rows show, in order. */
    static List<String> titles(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.videoTitle)).getText().toString());
        }
        return titles;
    }

    /** The shown dialog that holds this view, or null. */
    static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The intent of the activity that the app last asked to start. */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }
}
