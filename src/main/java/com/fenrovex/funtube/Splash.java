/*
 * On launch, prepares the local SQLite file and its tables and then, unless a stored marker says
 * the list was already fetched, downloads every item of one playlist from the video data API into
 * the nifty table before opening Main2Activity. onCreate runs the steps in order: it constructs
 * DataBaseHelper, calls make_db, has getDate load the marker into currentDate, and then
 * internet_dialog either starts Videos_api or shows a retry dialog. Videos_api reads the first
 * page and sizes the arrays, and getotherPage recursively appends the later pages. Both methods
 * share pages, j, count, nextPageToken and the arrays held by the activity. onPostExecute stores
 * marker 3 only on success.
 */
package com.fenrovex.funtube;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    SQLiteDatabase db_connect;
    Cursor db_cursor;
    private static String DB_PATH = "/data/data/com.bollywood.updates.news/databases/";
    private static String DB_NAME = "recipes.sqlite";
    String dbpath = DB_PATH + DB_NAME;
    TextView loadingtext;
    private AlarmManager manager;
    private PendingIntent pendingIntent;
    String[] title;
    String now;
    String[] link;
    String[] date;
    int pages = 0;
    String nextPageToken;
    int totalCount;
    String version;
    String db_version;
    int count = 0;
    Check_internet_connection checkingconnection_obj = new Check_internet_connection(Splash.this);
    int currentDate;
    private final String TAG = Splash.class.getSimpleName();

    /**
     * The playlist queried for the first page; doInBackground passes it on to getotherPage for
     * each later page.
     */
    String PID = "UUotI-SqRXnkAZX4bMqlRNjw";
    String API_KEY = "YOUR_YOUTUBE_API_KEY";
    // Addresses of the video data API and of the thumbnail host; system properties point a run
    // at a stand-in.
    static String API = System.getProperty("funtube.api", "https://www.googleapis.com");
    static String IMG = System.getProperty("funtube.thumbnails", "http://img.youtube.com");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            new DataBaseHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        getSupportActionBar().hide();
        make_db();
        currentDate = getDate();
        loadingtext = (TextView) findViewById(R.id.textView3);
        internet_dialog();
    }

    public void internet_dialog() {
        // Without a network the dialog offers a retry, which dismisses the dialog and calls this
        // method again, or an exit that finishes the activity.
        if (checkingconnection_obj.isNetworkAvailable()) {
            Thread th1 = new Thread() {
                public void run() {
                    try {
                        Videos_api vidobj = new Videos_api();
                        vidobj.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            th1.start();
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.internet_dialog);
            // Not cancelable, so the only way out of the dialog is one of its two buttons.
            dialog.setCancelable(false);
            Button btn_tryagain = (Button) dialog.findViewById(R.id.tryagain);
            Button btn_exit = (Button) dialog.findViewById(R.id.exit);
            btn_tryagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    internet_dialog();
                }
            });
            btn_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    public void make_db() {
        Log.d(TAG, dbpath);
        // OPEN_READWRITE opens without creating the file, so the database file must already
        // exist. DataBaseHelper is constructed before this in onCreate.
        db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        // Every statement uses "if not exists", so running this on each launch is harmless. favs,
        // nifty and updates share the same three text columns; the remaining tables each hold a
        // single integer column.
        db_connect.execSQL("create table if not exists favs(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists nifty(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists updates(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists currentDate(date varint)");
        db_connect.execSQL("create table if not exists rateapp(nothanks varint)");
        db_connect.execSQL("create table if not exists alarmset(setalarm varint)");
        db_connect.execSQL("create table if not exists totalVids(countlength varint)");
        db_connect.close();
    }

    /**
     * Returns the date column of the first currentDate row, or 0 when the table is empty, as it is
     * on a first launch; it also stores the value in the currentDate field.
     */
    public int getDate() {
        db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        db_cursor = db_connect.rawQuery("select * from currentDate", null);
        db_cursor.moveToFirst();
        if (db_cursor.getCount() > 0) {
            currentDate = db_cursor.getInt(db_cursor.getColumnIndex("date"));
        } else {
            currentDate = 0;
        }
        db_cursor.close();
        db_connect.close();
        return currentDate;
    }

    /**
     * Appends rows to nifty without clearing it first. Arguments are bound rather than
     * concatenated, so apostrophes in titles cannot break the SQL.
     */
    public void Insert_videos() {
        db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        db_cursor = db_connect.rawQuery("select * from nifty", null);
        // Only the j filled slots are stored.
        for (int i = 0; i < j; i++) {
            db_connect.execSQL("insert into nifty values(?,?,?); ", new Object[] { String.valueOf(title[i]), String.valueOf(link[i]), String.valueOf(date[i]) });
        }
        db_cursor.close();
        db_connect.close();
    }

    /**
     * Keeps currentDate at a single row by deleting every row before inserting. The int is written
     * as a quoted literal, and because the declared type contains INT, SQLite's type affinity
     * stores it as an integer that getInt reads back.
     */
    public void Insert_date(int value) {
        db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        db_cursor = db_connect.rawQuery("select * from currentDate", null);
        if (db_cursor.getCount() >= 1) {
            db_connect.delete("currentDate", null, null);
        }
        db_cursor.close();
        db_connect.execSQL("insert into currentDate values('" + value + "'); ");
        db_connect.close();
    }

    /**
     * Same single-row replacement as Insert_date, applied to totalVids.
     */
    public void Insert_VidCount(int totalResults) {
        db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        db_cursor = db_connect.rawQuery("select * from totalVids", null);
        if (db_cursor.getCount() >= 1) {
            db_connect.delete("totalVids", null, null);
        }
        db_cursor.close();
        // This stores the raw totalResults, before doInBackground subtracts its fixed offset.
        db_connect.execSQL("insert into totalVids values('" + totalResults + "'); ");
        db_connect.close();
    }

    /**
     * The number of filled slots in title, link and date, which is also the next index to write.
     * It grows across the first page and every page from getotherPage.
     */
    int j = 0;

    class Videos_api extends AsyncTask<String, String, String> {

        /**
         * Fetches one later page and appends its usable items at index j, then calls itself for
         * the next page while slots and pages remain, one recursion level per page. An IOException
         * returns quietly and any other exception is caught and logged. Either way, doInBackground
         * still inserts whatever j slots were filled.
         */
        void getotherPage(String pagetoken, String pid) {
            try {
                OkHttpClient client = new OkHttpClient();
                URL[] urls = {new URL(API + "/youtube/v3/playlistItems?part=snippet&maxResults=50&pageToken=" + pagetoken + "&playlistId=" + pid + "&fields=items(snippet(publishedAt%2CresourceId%2FvideoId%2Ctitle))%2CnextPageToken%2CpageInfo&key=" + API_KEY)};
                Request request = new Request.Builder().url(urls[0]).build();
                //execute the request
                Response responses = null;

                try {
                    responses = client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                //get the response
                String jsonData = responses.body().string();

                // Incrementing before the check makes the comparison include this page; on the
                // second page pages becomes 2, so 100 < totalCount decides whether a token for a
                // third page is read.
                pages++;
                JSONObject jp_obj = new JSONObject(jsonData);
                if (jp_obj != null) {
                    if (pages * 50 < totalCount) {
                        nextPageToken = jp_obj.getString("nextPageToken");
                    }
                    JSONArray jar_array = jp_obj.getJSONArray("items");
                    if (jar_array != null) {
                        // Reading item 0 throws when items is empty, and the outer catch then ends
                        // pagination.
                        JSONObject c = jar_array.getJSONObject(0);

                        c.getJSONObject("snippet");
                        // Counts every returned item, including the skipped ones; it is only
                        // logged.
                        count += jar_array.length();
                        Log.d("jar_array ", jar_array.length() + " count" + " " + count);
                        for (int i = 0; i < jar_array.length(); i++) {
                            c = jar_array.getJSONObject(i);

                            JSONObject snippet = c.getJSONObject("snippet");
                            String checkvid = snippet.getString("title");
                            Log.d("Check vid is ", checkvid);
                            // Items whose title is exactly one of these two strings take no slot,
                            // so j can end below totalCount.
                            if (checkvid.equals("Deleted video") || checkvid.equals("Private video")) {
                                Log.d("Video TYpe", "found");
                            } else {
                                title[j] = snippet.getString("title").replaceAll("'", "");
                                link[j] = snippet.getJSONObject("resourceId").getString("videoId");
                                date[j] = snippet.getString("publishedAt");
                                Log.d("\n Title2 is ", title[j]);
                                j++;
                            }

                            // The arrays hold exactly totalCount entries, so stopping here keeps
                            // title[j] inside their bounds.
                            if (j == totalCount) {
                                break;
                            }
                        }
                        // Recurses only while the API has more pages and free slots remain;
                        // nextPageToken was read above under the same page condition.
                        if (pages * 50 < totalCount && j != totalCount) {
                            Log.d("Going to other page of ", nextPageToken);
                            Log.d("Where count is " + count, "and total is " + totalCount);
                            getotherPage(nextPageToken, pid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * When currentDate is 3 the network is skipped entirely, and the method still returns
         * "fetched".
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                // 3 marks that the video list was already fetched
                if (currentDate == 3) {

                } else {
                    OkHttpClient client = new OkHttpClient();
                    // The array holds one address, so the loop below runs once.
                    URL[] urls = {new URL(API + "/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=" + PID + "&fields=items(snippet(publishedAt%2CresourceId%2FvideoId%2Ctitle))%2CnextPageToken%2CpageInfo&key=" + API_KEY)};
                    //execute the request
                    for (int k = 0; k < urls.length; k++) {
                        Request request = new Request.Builder().url(urls[k]).build();
                        Response responses = null;
                        try {
                            responses = client.newCall(request).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Returning null here tells onPostExecute not to write the marker, so
                            // the next launch tries again.
                            return null;
                        }
                        //get the response
                        String jsonData = responses.body().string();
                        // The first page counts as page 1 for the pages * 50 comparisons.
                        pages = 1;

                        JSONObject jp_obj = new JSONObject(jsonData);
                        if (jp_obj != null) {
                            Insert_VidCount(jp_obj.getJSONObject("pageInfo").getInt("totalResults"));
                            // The arrays are sized to totalResults minus this fixed number. A
                            // negative result makes the allocation below throw, and the outer
                            // catch turns that into a null result.
                            totalCount = jp_obj.getJSONObject("pageInfo").getInt("totalResults") - 54477;
                            Log.d(TAG, "Total Count is " + totalCount + "while videos are " + jp_obj.getJSONObject("pageInfo").getInt("totalResults"));
                            // pages counts the pages already fetched. For totalCount 101: 50 < 101,
                            // then 100 < 101, then 150 < 101 fails, so three pages of up to 50 are
                            // read. nextPageToken is read only while this holds, because getString
                            // throws on a missing key.
                            if (pages * 50 < totalCount) {
                                nextPageToken = jp_obj.getString("nextPageToken");
                            }
                            JSONArray jar_array = jp_obj.getJSONArray("items");
                            if (jar_array != null) {
                                // Only the throw matters here: an empty items array fails on this
                                // line and ends the task with null.
                                JSONObject c = jar_array.getJSONObject(0);

                                c.getJSONObject("snippet").getString("title");
                                // The arrays are allocated once, here; getotherPage writes into
                                // these same arrays.
                                title = new String[totalCount];
                                link = new String[totalCount];
                                date = new String[totalCount];
                                count += jar_array.length();
                                Log.d("jar_array ", jar_array.length() + " count" + " " + count);
                                for (int i = 0; i < jar_array.length(); i++) {
                                    c = jar_array.getJSONObject(i);
                                    JSONObject snippet = c.getJSONObject("snippet");
                                    String checkvid = snippet.getString("title");
                                    if (checkvid.equals("Deleted video") || checkvid.equals("Private video")) {
                                        Log.d("Video TYpe", "found");
                                    } else {
                                        title[j] = snippet.getString("title").replaceAll("'", "");
                                        link[j] = snippet.getJSONObject("resourceId").getString("videoId");
                                        date[j] = snippet.getString("publishedAt");
                                        j++;
                                    }

                                    // Stops once j reaches totalCount, every slot filled.
                                    if (j == totalCount) {
                                        break;
                                    }
                                }
                                // Later pages are fetched only when the first page left slots
                                // unfilled and more pages exist.
                                if (pages * 50 < totalCount && j != totalCount) {
                                    getotherPage(nextPageToken, PID);
                                }
                                Log.d(TAG, "Insert VIdeos " + j);
                                // Runs after all pages have been gathered, inserting slots 0 to j
                                // - 1 in a single pass.
                                Insert_videos();
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Any non-null value signals success to onPostExecute.
            return "fetched";
        }

        @Override
        protected void onPostExecute(String s) {
            if (currentDate != 3) {
                Log.d("The lentght is ", j + "");

                // The fresh-fetch path opens Main2Activity from a separate thread with the "new"
                // extra and finishes the splash.
                Thread th1 = new Thread() {
                    public void run() {
                        try {
                            Intent n = new Intent(Splash.this, Main2Activity.class);
                            n.putExtra("new", true);
                            startActivity(n);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                };
                th1.start();
                // Written only when doInBackground got through (s is null when it failed). Later
                // launches read 3 and skip the network.
                if (s != null) {
                    Insert_date(3);
                }
            } else {


                // When the list was already fetched, the bar is filled and Main2Activity is opened
                // directly with the same "new" extra.
                ProgressBar bar = (ProgressBar)findViewById(R.id.progressBar);
                bar.setProgress(100);
                Intent n = new Intent(Splash.this , Main2Activity.class);
                n.putExtra("new",true);
                startActivity(n);
                finish();
            }

            super.onPostExecute(s);
        }

    }
}
