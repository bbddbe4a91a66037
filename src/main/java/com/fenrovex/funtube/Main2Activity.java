/*
 * Shows a scrollable list of videos built from bundled JSON playlist assets merged with rows from
 * a local SQLite database, and lets the user switch that list from a navigation drawer (home,
 * favourites, recent updates, categories) or filter it with a search box. Three parallel arrays,
 * vid, title and date, hold the list on screen, while allvids, allTitles and allDate hold the full
 * merged list that home and search draw from; getDescription builds the full list only when
 * allTitles is still null. Every list change replaces the shown arrays first and then installs a
 * new Main_activity_adapter and a click listener that indexes the same arrays to start
 * PlayingVideo. Small one-row tables record whether the rate prompt was answered and whether the
 * repeating alarm was scheduled. onResume uses the static PlayingVideo.count to choose between a
 * download dialog, the rate dialog and an interstitial ad.
 */
package com.fenrovex.funtube;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kobakei.ratethisapp.RateThisApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in onCreate as the drawer's item listener, so every drawer tap arrives in
 * onNavigationItemSelected, which rebuilds the list or starts another activity.
 */
public class Main2Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "Main2Activity";

    /**
     * Static, so it lasts for the whole process rather than one activity instance. Once
     * showInterstitial sets it, no later interstitial is shown, even from a new instance of this
     * activity, although ads keep being requested.
     */
    public static boolean OnceAd = false;
    /**
     * Set to true at the start of sfetch_db, fetch_favs and fetch_updates and back to false at
     * their end, so it reads true only while one of those loaders is running.
     */
    public static boolean fethcing = false;
    int opencat = 0;
    /**
     * DB_NAME and DB_PATH are joined into dbpath, and every database method here opens that
     * absolute file directly with SQLiteDatabase.openDatabase. If the file is not there, that call
     * throws instead of creating an empty database.
     */
    private static String DB_NAME = "recipes.sqlite";
    private static String DB_PATH = "/data/data/com.bollywood.updates.news/databases/";
    /**
     * Scratch buffers for fetch_favs and fetch_updates. OpenCategory and getDescription declare
     * local arrays with the same names, which hide these fields inside those methods.
     */
    String temptitle[];
    String tempdate[];
    String tempvid[];
    /**
     * The full merged list, with the same index i across the three arrays describing one video. It
     * stays null until getDescription runs, and home and search test allTitles for null to decide
     * whether to build it.
     */
    String allTitles[];
    String allDate[];
    String allvids[];
    /**
     * The list currently on screen. Loaders replace these arrays rather than editing them, and
     * adapters and click listeners read them by row position, so they must stay the same length as
     * each other.
     */
    String vid[];
    String title[];
    String date[];
    String[] categoryTitle;
    /**
     * Holds the nothanks value read from the rateapp table in onCreate. Zero lets onResume show
     * the rate dialog; any other value makes onCreate configure the rate library instead.
     */
    int rating;
    /**
     * The field starts at 0 and nothing in this class assigns it, so the download-dialog test in
     * onResume depends only on PlayingVideo.count.
     */
    int download;
    /**
     * allCats names the asset files that getDescription reads, each opened as "<name>.json".
     * mainCats is indexed in step with IDS when a category item is tapped.
     */
    String categories[] = {"nifty"};
    String mainCats[] = {"nifty"};
    String allCats[] = {"nifty"};
    // Navigation item ids, matched by index against mainCats
    int IDS[] = {R.id.nav_home};
    //Ads
    private AdView mAdView;
    /**
     * Created in onCreate. showInterstitial asks for a new ad every time it runs, so a loaded ad
     * is usually waiting for the next call.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Built during field initialisation with this activity as its argument. Every list click
     * checks it before starting playback.
     */
    Check_internet_connection checkingconnection_obj = new Check_internet_connection(Main2Activity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ad listener is attached right after the load request, and its onAdLoaded calls
        // showInterstitial. As a result, the first ad loaded in the process is shown as soon as it
        // arrives.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequestInter = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInter);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

        });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Reads the stored rate answer before the rest of the setup. A nonzero value points the
        // rate library at the store listing, and zero leaves the rate dialog to onResume.
        rating = getRate();
        try {
            // Only the constructor's effects matter, because the instance is discarded at once. An
            // IOException is printed and otherwise ignored, so startup continues either way.
            new DataBaseHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rating != 0) {
            // Create a `Config` instance.
            RateThisApp.Config config = new RateThisApp.Config();
            config.setUrl("market://details?id=com.bollywood.updates.news");
            RateThisApp.init(config);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer. syncState runs after the
        // listener is set so the button's icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        RateItDialogFragment.show(this);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Logs every extra as a string. Bundle.getString returns null for extras that are not
        // strings, so those are logged with a null value.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        // The banner gets its own ad request, separate from the interstitial. Search later hides
        // the banner and shows it again when the search view detaches.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A launch carrying the "notificait" extra shows the updates table instead of the full
        // list. allTitles stays null on this path, so search and home build the full list later
        // when they need it.
        if (getIntent().hasExtra("notificait")) {
            try {
                new DataBaseHelper(this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            fetch_updates();
        } else {
            // On a newly created activity this is always null, so the asset playlists and the
            // nifty rows are merged here and then copied into the shown arrays.
            if (allTitles == null) {

                try {
                    getDescription();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            CopyAllToCurrent();

        }
        ListView listview = (ListView) findViewById(R.id.listview);

        // The last argument is false for the normal lists and true for search results, which the
        // search handlers below pass.
        Main_activity_adapter adapter = new Main_activity_adapter(this, vid, title,false);

        listview.setAdapter(adapter);
        listview.setDivider(null);
        listview.setDividerHeight(0);
        // The listener reads the vid, title and date fields at click time. The row position arg2
        // therefore indexes whatever arrays are current, which is why every loader installs its
        // adapter only after replacing them.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Playback starts only when a network is available. Otherwise a short toast is
                // shown and nothing else happens.
                if (checkingconnection_obj.isNetworkAvailable()) {
                    Intent n = new Intent(Main2Activity.this, PlayingVideo.class);
                    n.putExtra("vid", vid[arg2]);
                    n.putExtra("title", title[arg2]);
                    n.putExtra("date", date[arg2]);
                    startActivity(n);
                } else {
                    Toast.makeText(Main2Activity.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // oncealarm is false on every new instance, so this block runs on each onCreate. The value
        // 3 stored in alarmset is what stops the alarm from being scheduled a second time.
        if (!oncealarm) {

            // Schedule the alarm only once; the stored value 3 marks it as set
            if (getAlarm() != 3) {

                Insert_alarm();
                Intent alarmIntent = new Intent(this, AlarmReceiver.class);
                // The broadcast PendingIntent targets AlarmReceiver with request code 0 and no
                // flags. The alarm manager later delivers it to that receiver.
                pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
                manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // With RTC_WAKEUP the first alarm fires a day from now. It then repeats roughly
                // every half day, with inexact timing.
                manager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
            }
            oncealarm = true;
        }

    }

    boolean oncedone  = true;
    boolean oncealarm = false;
    /**
     * Built once per instance from the two static parts, giving the databases folder path followed
     * by "recipes.sqlite".
     */
    String dbpath = DB_PATH + DB_NAME;

    /**
     * Both are assigned only when the alarm is scheduled in onCreate, and remain null otherwise.
     */
    private AlarmManager manager;
    private PendingIntent pendingIntent;

    /**
     * Keeps alarmset at exactly one row. If any rows exist they are all deleted, and then a single
     * row holding 3 is inserted. For example, a table holding rows 0 and 3 ends with just the row
     * 3, which getAlarm then reads.
     */
    public  void Insert_alarm()
    {
        SQLiteDatabase db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor db_cursor = db_connect.rawQuery("select * from alarmset", null);
        int count = db_cursor.getCount();
        if (count>=1)
        {
            // A null where clause deletes every row in the table.
            db_connect.delete("alarmset", null, null);

        }
        db_connect.execSQL("insert into alarmset values('3'); ");
        db_connect.close();
    }

    /**
     * An ad is shown only if one has loaded and none has been shown yet in this process. The new
     * ad request runs on every call, whether or not an ad was shown. The method is reached from
     * the ad listener and from onResume.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded() && (!OnceAd)) {
            mInterstitialAd.show();
            OnceAd = true;
        }
        AdRequest adRequestInter = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInter);
    }

    /**
     * Returns the setalarm column of the first row, or 0 when the table is empty. The value is
     * read only after the row count has been checked, so an empty table never reaches getInt.
     */
    public int getAlarm()
    {
        int setalarm = 0;
        SQLiteDatabase db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor db_cursor = db_connect.rawQuery("select * from alarmset", null);
        db_cursor.moveToFirst();
        if (db_cursor.getCount() > 0) {
            setalarm = db_cursor.getInt(db_cursor.getColumnIndex("setalarm"));}

        db_connect.close();
        return setalarm;
    }
    @Override
    protected void onResume() {
        // Chooses one of three paths from the shared counter. For example, at count 2 the download
        // dialog appears, and either button raises the count to 3. On the next resume, if rating
        // is 0, the rate dialog runs and the count moves to 4. From then on each resume falls
        // through to the interstitial.
        if (PlayingVideo.count == 2&&download==0) {
            final Dialog dialog = new Dialog(Main2Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.download);
            // The dialog cannot be cancelled, so only the two buttons close it, and both advance
            // the counter so the dialog does not reappear on the next resume.
            dialog.setCancelable(false);
            // set the custom dialog components - text, image and button
            ImageButton cancel = (ImageButton) dialog.findViewById(R.id.cancel);

            ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.imageInstall);

            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opens a market: URI for a store listing, dismisses the dialog and advances
                    // the counter, in the same way the cancel button does.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.appzay.tasty"));
                    startActivity(intent);
                    dialog.dismiss();
                    PlayingVideo.count++;


                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    PlayingVideo.count++;


                }
            });

            dialog.show();
        }
        else if (PlayingVideo.count == 3&&rating==0) {

            // The callback is set before the dialog is shown so that its buttons reach this code.
            // Both Yes and No store the "answered" value through Insert_nothanks, but rating is
            // read only in onCreate, so the dialog stops appearing only from the next activity
            // creation.
            RateThisApp.setCallback(new RateThisApp.Callback() {
                @Override
                public void onYesClicked() {


                    Insert_nothanks();
                    // Yes also advances the counter and opens this app's store listing. No only
                    // records the answer, because the counter was already advanced before the
                    // dialog opened.
                    PlayingVideo.count++;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bollywood.updates.news"));
                    startActivity(intent);

                }

                @Override
                public void onNoClicked() {Insert_nothanks();

                }

                // Cancel sets the counter to -10, well below the values 2 and 3 that trigger the
                // prompts here, so neither prompt appears again until the counter climbs back to
                // those values.
                @Override
                public void onCancelClicked() {
                    //RateitDialog Canelled.
                    PlayingVideo.count = -10;
                }

            });

            // Advanced before the dialog is shown, so coming back to this activity while the
            // dialog is up or after it closes does not open it a second time.
            PlayingVideo.count++;
            RateThisApp.showRateDialog(this);
        }
        else
        {
            // Any other counter value, or a nonzero rating or download, leads here. After the
            // first ad in the process, OnceAd blocks any further showing, and this call then only
            // requests a new ad.
            showInterstitial();
        }
        super.onResume();
    }

    /**
     * Uses the same one-row replacement as Insert_alarm but stores 2 in rateapp. getRate then
     * returns 2, which is nonzero and so keeps onResume from showing the rate dialog.
     */
    public void Insert_nothanks()
    {
        SQLiteDatabase db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor db_cursor = db_connect.rawQuery("select * from rateapp", null);
        int count = db_cursor.getCount();
        if (count>=1)
        {
            db_connect.delete("rateapp", null, null);

        }
        db_connect.execSQL("insert into rateapp values('2'); ");
        db_connect.close();
    }
    /**
     * Returns the nothanks column of the first rateapp row, or 0 when the table is empty, meaning
     * no answer has been recorded.
     */
    public int getRate()
    {
        int nothanks = 0;
        SQLiteDatabase db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor db_cursor = db_connect.rawQuery("select * from rateapp", null);
        db_cursor.moveToFirst();
        if (db_cursor.getCount() > 0) {
            nothanks = db_cursor.getInt(db_cursor.getColumnIndex("nothanks"));}

        db_connect.close();
        return nothanks;
    }


    /**
     * Reads the whole asset "<category>.json" into one buffer sized by available() and decodes it
     * as UTF-8. For example, "nifty" opens "nifty.json". On IOException it prints the trace and
     * returns null, and callers pass the result straight to JSONObject.
     */
    public String loadJSONFromAsset(String category) {
        String json = null;
        try {
            InputStream is = getAssets().open(category + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Replaces the shown arrays with one category's playlist items followed by the nifty table
     * rows. Because the query sorts dates in ascending order and the rows are walked from last to
     * first, the newest rows come first. The buffers are sized for every item plus every row and
     * then trimmed to the count actually filled.
     */
    public void OpenCategory(String category) throws JSONException {
        String jsonData = loadJSONFromAsset(category);
        SQLiteDatabase db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        // This method closes neither the cursor nor the database, whereas getDescription closes
        // both at its end.
        Cursor db_cursor = db_connect.rawQuery("select * from nifty order  by datetime(date) ASC", null);
        JSONObject jp_obj = new JSONObject(jsonData);
        //check for no data
        // get the video array
        if (jp_obj != null) {
            JSONArray jar_array = jp_obj.getJSONArray("items");
            //check for data in array list
            if (jar_array != null) {
                // Reading the first item's snippet title throws JSONException when the array is
                // empty or that item lacks those keys. That ends the method before any field is
                // changed.
                JSONObject c = jar_array.getJSONObject(0);
                c.getJSONObject("snippet").getString("title");

                int forLength = jar_array.length();
                String[] tempvid = new String[forLength + db_cursor.getCount()];
                String[] temptitle = new String[forLength + db_cursor.getCount()];
                String[] tempdate = new String[forLength + db_cursor.getCount()];
                int j = 0;
                for (int i = 0; i < jar_array.length(); i++)
                {
                    c = jar_array.getJSONObject(i);
                    JSONObject snippet = c.getJSONObject("snippet");
                    String checkvid = snippet.getString("title");
                    // The match is exact and case-sensitive. Only these two placeholder titles are
                    // dropped, and j counts the items kept.
                    if (checkvid.equals("Deleted video") || checkvid.equals("Private video")) {
                        Log.d("Video TYpe", "found");
                    } else {
                        temptitle[j] = snippet.getString("title");
                        tempvid[j] = snippet.getJSONObject("resourceId").getString("videoId");
                        tempdate[j] = snippet.getString("publishedAt");

                        j++;
                    }
                }

                // Database rows continue from where the kept items stopped. Only link and title
                // are copied, so the date slots from j onward stay null.
                int i = j;
                if (db_cursor.moveToLast()) {
                    do {
                        // The text "null" stored as a title marks a row to skip, so i counts only
                        // the rows copied.
                        if (!db_cursor.getString(db_cursor.getColumnIndex("title")).equals("null")) {
                            tempvid[i] = db_cursor.getString(db_cursor.getColumnIndex("link"));
                            temptitle[i] = db_cursor.getString(db_cursor.getColumnIndex("title"));
                            i++;
                        }
                    } while (db_cursor.moveToPrevious());
                }

                // copyOfRange builds arrays of length i, which replace the ones just allocated.
                // For example, 5 items with one "Private video" and 3 rows with one "null" title
                // give j = 4, i = 6, and buffers of 8 trimmed to 6.
                title = new String[i];
                vid = new String[i];
                date = new String[i];
                title = Arrays.copyOfRange(temptitle, 0, i);
                vid = Arrays.copyOfRange(tempvid, 0, i);
                date = Arrays.copyOfRange(tempdate, 0, i);

            }
        }

    }

    /**
     * Builds the full list in two passes over allCats. The first pass only adds up item counts to
     * size the buffers. The second fills them with kept items, category after category, and then
     * appends the nifty rows newest-first. Reading each asset twice keeps the buffers at their
     * exact upper bound.
     */
    public void getDescription() throws JSONException {


        int countall = 0;
        Log.d("Countall", countall + "");
        SQLiteDatabase db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor db_cursor = db_connect.rawQuery("select * from nifty order  by datetime(date) ASC", null);
        for (int k = 0; k < allCats.length; k++) {
            String jsonD = loadJSONFromAsset(allCats[k]);
            JSONObject obj = new JSONObject(jsonD);
            JSONArray observablesArray = null;
            observablesArray = obj.getJSONArray("items");
            countall += observablesArray.length();
            Log.d("Countall", countall + "");
        }


        // The buffers are large enough because kept items never exceed countall and copied rows
        // never exceed the cursor count.
        String[] tempvid = new String[db_cursor.getCount() + countall];
        String[] temptitle = new String[db_cursor.getCount() + countall];
        String[] tempdate = new String[db_cursor.getCount() + countall];
        int j = 0;

        for (int k = 0; k < allCats.length; k++) {

            String jsonData = loadJSONFromAsset(allCats[k]);
            JSONObject jp_obj = new JSONObject(jsonData);
            JSONArray jar_array = jp_obj.getJSONArray("items");

            //check for no data
            // get the video array
            if (jp_obj != null && jar_array != null) {
                // Reading the first item's snippet title throws JSONException for an empty
                // playlist, which stops the whole build and leaves allTitles as it was.
                JSONObject c = jar_array.getJSONObject(0);
                c.getJSONObject("snippet").getString("title");


                int i = 0;


                for (; i < jar_array.length(); i++)
                {


                    c = jar_array.getJSONObject(i);
                    JSONObject snippet = c.getJSONObject("snippet");
                    String checkvid = snippet.getString("title");
                    if (checkvid.equals("Deleted video") || checkvid.equals("Private video")) {
                        Log.d("Video TYpe", "found");
                    } else {
                        temptitle[j] = snippet.getString("title");
                        tempvid[j] = snippet.getJSONObject("resourceId").getString("videoId");
                        tempdate[j] = snippet.getString("publishedAt");

                        j++;
                    }
                }

                // j carries on across categories, so each category's items overwrite the rows
                // appended after the previous category. For example, with 3 and 2 items and 4
                // rows: after the first category the rows sit at 3 to 6 (length 7); the second
                // category writes items at 3 and 4, and its rows land at 5 to 8, for a final
                // length of 9.
                int i2 = j;
                if (db_cursor.moveToLast()) {
                    do {
                        if (!db_cursor.getString(db_cursor.getColumnIndex("title")).equals("null")) {
                            tempvid[i2] = db_cursor.getString(db_cursor.getColumnIndex("link"));
                            temptitle[i2] = db_cursor.getString(db_cursor.getColumnIndex("title"));
                            i2++;
                        }
                    } while (db_cursor.moveToPrevious());
                }
                // Reassigned on every category, but only the result from the last category
                // remains, and that one holds every kept item followed by the rows once.
                allTitles = new String[i2];
                allvids = new String[i2];
                allDate = new String[i2];
                allTitles = Arrays.copyOfRange(temptitle, 0, i2);
                allvids = Arrays.copyOfRange(tempvid, 0, i2);
                allDate = Arrays.copyOfRange(tempdate, 0, i2);


            }
        }
        // The cursor is closed before the database because it belongs to that connection.
        db_cursor.close();
        db_connect.close();

    }

    /**
     * Copies the full list into new shown arrays through AllVids objects, keeping the order. Later
     * filters that replace vid, title and date therefore never change allvids, allTitles or
     * allDate. allTitles must not be null, so callers run getDescription first when it is.
     */
    private void CopyAllToCurrent() {
        AllVids[] videos = new AllVids[allTitles.length];
        for (int i = 0; i < allTitles.length; i++)
            videos[i] = new AllVids(allTitles[i], allvids[i], allDate[i]);

        vid = new String[videos.length];
        title = new String[videos.length];
        date = new String[videos.length];
        for (int i = 0; i < videos.length; i++) {
            vid[i] = videos[i].vid;
            title[i] = videos[i].title;
            date[i] = videos[i].date;
        }
    }

    /**
     * Makes the same round trip through AllVids over the current shown arrays, producing new
     * arrays with the same contents and order. Its length comes from title, so vid and date must
     * be at least that long.
     */
    private void RebuildCurrent() {
        AllVids[] videos = new AllVids[title.length];
        for (int i = 0; i < title.length; i++)
            videos[i] = new AllVids(title[i], vid[i], date[i]);

        vid = new String[videos.length];
        title = new String[videos.length];
        date = new String[videos.length];
        for (int i = 0; i < videos.length; i++) {
            vid[i] = videos[i].vid;
            title[i] = videos[i].title;
            date[i] = videos[i].date;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is already closed does it fall
        // through to the default back action.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inflates the menu and wires the search view so that typing, submitting, opening and closing
     * search each rebuild the list and toggle the banner.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        mAdView = (AdView) findViewById(R.id.adView);
        MenuItem search = menu.findItem(R.id.action_search);
        // MenuItemCompat returns the action view set up by the menu. Without a search item or
        // action view, the menu still inflates and no search handling is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (search != null) {
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
                if (searchView != null) {
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

                    // listening to search query text change
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        // Filters the full list into the shown arrays, hides the banner and shows
                        // the results with the adapter flag set to true. Returning false leaves
                        // the SearchView to carry out its default submit action as well.
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // filter the list when query submitted

                            sfetch_db(query, 2);
                            mAdView.setVisibility(View.INVISIBLE);
                            ListView listview = (ListView) findViewById(R.id.listview);

                            Main_activity_adapter adapter = new Main_activity_adapter(Main2Activity.this, vid, title,true);
                            listview.setAdapter(adapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int arg2, long arg3) {
                                    if (checkingconnection_obj.isNetworkAvailable()) {
                                        Intent n = new Intent(Main2Activity.this, PlayingVideo.class);
                                        n.putExtra("vid", vid[arg2]);
                                        n.putExtra("title", title[arg2]);
                                        n.putExtra("date", date[arg2]);
                                        startActivity(n);
                                    } else {
                                        Toast.makeText(Main2Activity.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // filter the list when text is changed
                            sfetch_db(newText, 2);
                            mAdView.setVisibility(View.INVISIBLE);
                            ListView listview = (ListView) findViewById(R.id.listview);

                            Main_activity_adapter adapter = new Main_activity_adapter(Main2Activity.this, vid, title,true);
                            listview.setAdapter(adapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int arg2, long arg3) {
                                    if (checkingconnection_obj.isNetworkAvailable()) {
                                        Intent n = new Intent(Main2Activity.this, PlayingVideo.class);
                                        n.putExtra("vid", vid[arg2]);
                                        n.putExtra("title", title[arg2]);
                                        n.putExtra("date", date[arg2]);
                                        startActivity(n);
                                    } else {
                                        Toast.makeText(Main2Activity.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            return false;
                        }
                    });
                    searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            sfetch_db("", 2);
                            mAdView.setVisibility(View.INVISIBLE);
                            ListView listview = (ListView) findViewById(R.id.listview);

                            Main_activity_adapter adapter = new Main_activity_adapter(Main2Activity.this, vid, title,true);
                            listview.setAdapter(adapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int arg2, long arg3) {
                                    if (checkingconnection_obj.isNetworkAvailable()) {
                                        Intent n = new Intent(Main2Activity.this, PlayingVideo.class);
                                        n.putExtra("vid", vid[arg2]);
                                        n.putExtra("title", title[arg2]);
                                        n.putExtra("date", date[arg2]);
                                        startActivity(n);
                                    } else {
                                        Toast.makeText(Main2Activity.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // Show Adds
                            mAdView.setVisibility(View.VISIBLE);
                            ListView listview = (ListView) findViewById(R.id.listview);

                            Main_activity_adapter adapter = new Main_activity_adapter(Main2Activity.this, allvids, allTitles,false);
                            listview.setAdapter(adapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int arg2, long arg3) {
                                    if (checkingconnection_obj.isNetworkAvailable()) {
                                        Intent n = new Intent(Main2Activity.this, PlayingVideo.class);
                                        n.putExtra("vid", allvids[arg2]);
                                        n.putExtra("title", allTitles[arg2]);
                                        n.putExtra("date", allDate[arg2]);
                                        startActivity(n);
                                    } else {
                                        Toast.makeText(Main2Activity.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            Log.d("SearchView", "is detached");
                        }
                    });
                    searchView.setQueryHint("Search BollyWood Updates");
                    // With this set to false the search field is shown expanded instead of as an
                    // icon.
                    searchView.setIconifiedByDefault(false);

                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the search item is handled here. Any other id returns false, leaving that item to
        // default handling.
        switch (item.getItemId()) {

            case R.id.inputSearch:
                onSearchRequested();
                return true;
            default:
                return false;
        }
    }
    /**
     * Opens a sharing web page with an ACTION_VIEW intent, letting the device choose an app that
     * can open it.
     */
    public void Share_fb() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=com.bollywood.updates.news"));
        startActivity(intent);
    }

    /**
     * Opens this app's store listing through a market: URI, the same listing used by the rate
     * dialog's Yes button.
     */
    public void Rate_us() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bollywood.updates.news"));
        startActivity(intent);
    }

    /**
     * Case-insensitive substring search over allTitles, building the full list first if it is
     * still null. results collects matching indices in order. For example, the filter "song" over
     * ["New Song", "Trailer", "SONG live"] gives [0, 2], so the shown arrays get length 2.
     */
    public void sfetch_db(String filter, int postion) {
        fethcing = true;
        // A launch from a notification shows the updates, so the full list is built here.
        if (allTitles == null) {
            try {
                getDescription();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int count = 0;
        // results has room for every title because at most every title can match, so count never
        // runs past its end.
        int results[] = new int[allTitles.length];
        if (!filter.equals("")) {
            for (int i = 0; i < allDate.length; i++) {
                // toLowerCase uses the default locale on both the title and the filter.
                if (allTitles[i].toLowerCase().contains(filter.toLowerCase())) {
                    results[count] = i;
                    count++;
                }
            }
            if (count > 0) {
                vid = new String[count];
                title = new String[count];
                date = new String[count];
                for (int k = 0; k < count; k++) {

                    vid[k] = allvids[results[k]];
                    title[k] = allTitles[results[k]];
                    date[k] = allDate[results[k]];

                }
            } else {
                vid = new String[0];
                title = new String[0];
                date = new String[0];
            }
        } else {
            Log.d("Filter is ", filter);

            vid = new String[0];
            title = new String[0];
            date = new String[0];
        }
        fethcing = false;
    }

    /**
     * Loads the favs table into the shown arrays, newest date first, skipping rows whose title is
     * the text "null". For example, 5 rows with 2 such titles give i = 3 and shown arrays of
     * length 3.
     */
    public void fetch_favs() {
        fethcing = true;
        SQLiteDatabase db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor db_cursor = db_connect.rawQuery("select * from favs order  by datetime(date) ASC", null);
        tempvid = new String[db_cursor.getCount()];
        temptitle = new String[db_cursor.getCount()];
        // tempdate is sized here but never written in this method, so the date array copied from
        // it holds only nulls.
        tempdate = new String[db_cursor.getCount()];
        int i = 0;
        int nullcount = 0;
        if (db_cursor.moveToLast()) {
            do {
                if (!db_cursor.getString(db_cursor.getColumnIndex("title")).equals("null")) {
                    tempvid[i] = db_cursor.getString(db_cursor.getColumnIndex("link"));
                    temptitle[i] = db_cursor.getString(db_cursor.getColumnIndex("title"));
                    i++;
                } else {
                    nullcount++;

                }
            } while (db_cursor.moveToPrevious());

        }
        // Kept rows are packed at the front of the buffers, so copying the first count minus
        // nullcount entries takes exactly the rows that were kept. The arrays allocated here are
        // replaced by copyOfRange right away.
        vid = new String[db_cursor.getCount() - nullcount];
        title = new String[db_cursor.getCount() - nullcount];
        date = new String[db_cursor.getCount() - nullcount];
        vid = Arrays.copyOfRange(tempvid, 0, vid.length);
        // title and date are copied using vid's length, which keeps all three arrays the same
        // size.
        title = Arrays.copyOfRange(temptitle, 0, vid.length);
        date = Arrays.copyOfRange(tempdate, 0, vid.length);
        db_connect.close();
        fethcing = false;
    }

    /**
     * Same loading as fetch_favs, but reading the updates table. This is the list that a launch
     * from a notification and the recent item show.
     */
    public void fetch_updates() {
        fethcing = true;
        SQLiteDatabase db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor db_cursor = db_connect.rawQuery("select * from updates order  by datetime(date) ASC", null);
        tempvid = new String[db_cursor.getCount()];
        temptitle = new String[db_cursor.getCount()];
        tempdate = new String[db_cursor.getCount()];
        int i = 0;
        int nullcount = 0;
        if (db_cursor.moveToLast()) {
            do {
                if (!db_cursor.getString(db_cursor.getColumnIndex("title")).equals("null")) {
                    tempvid[i] = db_cursor.getString(db_cursor.getColumnIndex("link"));
                    temptitle[i] = db_cursor.getString(db_cursor.getColumnIndex("title"));
                    i++;
                } else {
                    nullcount++;

                }
            } while (db_cursor.moveToPrevious());

        }
        vid = new String[db_cursor.getCount() - nullcount];
        title = new String[db_cursor.getCount() - nullcount];
        date = new String[db_cursor.getCount() - nullcount];
        vid = Arrays.copyOfRange(tempvid, 0, vid.length);
        title = Arrays.copyOfRange(temptitle, 0, vid.length);
        date = Arrays.copyOfRange(tempdate, 0, vid.length);
        db_connect.close();
        fethcing = false;
    }

    /**
     * Dispatches drawer taps. Share and rate leave the list as it is, while favourites, recent,
     * home and category each replace the shown arrays and then reinstall the adapter and click
     * listener. The drawer is closed afterwards, and returning true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();

        if (id == R.id.nav_share) {
            //Share Button.
            Intent sendIntent = new Intent();
            // A plain-text ACTION_SEND with a store link. It is started directly, without a
            // chooser.
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this Out at: https://play.google.com/store/apps/details?id=com.bollywood.updates.news");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (id == R.id.nav_rateus) {
            Rate_us();
        } else if (id == R.id.nav_favs) {
            // The shown arrays must be replaced before the adapter is built, because the adapter
            // and the click listener both read the fields.
            fetch_favs();
            ListView listview = (ListView) findViewById(R.id.listview);
            listview.setDivider(null);
            listview.setDividerHeight(0);
            Main_activity_adapter adapter = new Main_activity_adapter(this, vid, title,false);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    if (checkingconnection_obj.isNetworkAvailable()) {
                        Intent n = new Intent(Main2Activity.this, PlayingVideo.class);
                        n.putExtra("vid", vid[arg2]);
                        n.putExtra("title", title[arg2]);
                        n.putExtra("date", date[arg2]);
                        startActivity(n);
                    } else {
                        Toast.makeText(Main2Activity.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (id == R.id.nav_recent) {
            // Shows the updates table newest first, the same list a launch from a notification
            // shows.
            fetch_updates();
            ListView listview = (ListView) findViewById(R.id.listview);
            Main_activity_adapter adapter = new Main_activity_adapter(this, vid, title,false);
            listview.setDivider(null);
            listview.setDividerHeight(0);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    if (checkingconnection_obj.isNetworkAvailable()) {
                        Intent n = new Intent(Main2Activity.this, PlayingVideo.class);
                        n.putExtra("vid", vid[arg2]);
                        n.putExtra("title", title[arg2]);
                        n.putExtra("date", date[arg2]);
                        startActivity(n);
                    } else {
                        Toast.makeText(Main2Activity.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (id == R.id.nav_home) {

            // Builds the full list if no earlier path has built it, then copies it back into the
            // shown arrays, which undoes any favourites, recent or search view.
            if (allTitles == null) {
                try {
                    getDescription();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            CopyAllToCurrent();
            ListView listview = (ListView) findViewById(R.id.listview);
            listview.setDivider(null);
            listview.setDividerHeight(0);
            Main_activity_adapter adapter = new Main_activity_adapter(this, vid, title,false);
            listview.setAdapter(adapter);


            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    if (checkingconnection_obj.isNetworkAvailable()) {
                        Intent n = new Intent(Main2Activity.this, PlayingVideo.class);
                        n.putExtra("vid", vid[arg2]);
                        n.putExtra("title", title[arg2]);
                        n.putExtra("date", date[arg2]);
                        startActivity(n);
                    } else {
                        Toast.makeText(Main2Activity.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else
        //Tabs
        {

            // Looks for the tapped id in IDS and opens the category name at the same index in
            // mainCats. Adding a category means adding to both arrays in step, plus an asset named
            // after it.
            int k = 0;
            for (; k < IDS.length; k++) {
                if (id == IDS[k]) {

                    try {
                        OpenCategory(mainCats[k]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If OpenCategory threw, this re-copies whatever list was already shown.
                    RebuildCurrent();
                    ListView listview = (ListView) findViewById(R.id.listview);
                    Main_activity_adapter adapter = new Main_activity_adapter(this, vid, title,false);
                    listview.setDivider(null);
                    listview.setDividerHeight(0);
                    listview.setAdapter(adapter);


                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            if (checkingconnection_obj.isNetworkAvailable()) {
                                Intent n = new Intent(Main2Activity.this, PlayingVideo.class);
                                n.putExtra("vid", vid[arg2]);
                                n.putExtra("title", title[arg2]);
                                n.putExtra("date", date[arg2]);
                                startActivity(n);
                            } else {
                                Toast.makeText(Main2Activity.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
        // Runs after every branch, including share and rate, so the drawer always closes once an
        // item is chosen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
