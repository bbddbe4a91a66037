/*
 * Runs on each alarm broadcast to check a remote video playlist for new entries and notify about
 * them. It first creates any missing local SQLite tables. Offline, it schedules itself again in
 * fifteen minutes. Online, it counts the rows in each source table, and a Version_api background
 * task pages through the playlist 50 items at a time until it has collected every entry beyond the
 * stored total. It then saves those entries, reads the newest rows back into the u* arrays and
 * stores the new total. Finally getimgfromurl downloads the thumbnails and posts the notification.
 * All steps pass data through shared instance fields, and each database step first spins on
 * Main2Activity.fethcing.
 */
package com.fenrovex.funtube;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Set true while fetch_db and Insert_vids have the database open, and set back to false when
     * they finish.
     */
    public static boolean doingwork =false ;
    private static String DB_NAME = "recipes.sqlite";
    private static String DB_PATH = "/data/data/com.bollywood.updates.news/databases/";
    Context context;
    String[] date;
    SQLiteDatabase db_connect;
    Cursor db_cursor;
    String db_version;
    JSONArray jar_array;
    JSONObject jp_obj;
    String[] link;
    Bitmap[] mBitmap;
    private AlarmManager manager;

    String nextPageToken;
    String now;
    private PendingIntent pendingIntent;
    /**
     * Scratch lists for one run: tempupdate holds the index k of each playlist whose remote total
     * differs from the stored one, and tempupdatesineach holds how many new items that playlist
     * has. Both are allocated with one slot in doInBackground and are filled up to ucount.
     */
    int[] tempupdate;
    int[] tempupdatesineach;
    String[] title;
    /**
     * Remote total from pageInfo.totalResults, refreshed on every page fetched.
     */
    int totalCount;
    String[] udate;
    String[] ulink;
    String[] unotitles;
    /**
     * Trimmed copies of the first ucount entries of tempupdate and tempupdatesineach, read by
     * noti_db and onPostExecute.
     */
    int[] update;
    int[] updatesineach;
    String[] utitle;
    String version = "0";
    /**
     * One slot per entry in dbs. playlists[k], dbs[k], sunotitles[k] and dbcounts[k] describe the
     * same source, so these arrays must keep equal lengths.
     */
    int[] dbcounts = new int[1];
    String[] playlists = { "UUotI-SqRXnkAZX4bMqlRNjw" };
    String[] dbs ={"nifty"};
    String[] sunotitles = { "Nifty" };
    /**
     * pages counts the pages fetched for the current playlist, count counts the items received,
     * and j is the next free slot in title, link and date.
     */
    int pages = 0;
    int count = 0;
    int ucount = 0;
    int j = 0;
    /**
     * Set by any fetch or parse error; onPostExecute then skips the thumbnails and clears it for
     * the next run.
     */
    boolean failed = false;
    String api_key1 = "YOUR_API_KEY_1";
    String api_key2 = "YOUR_API_KEY_2";
    String api_key3 = "YOUR_API_KEY_3";
    String dbpath = DB_PATH + DB_NAME;

    /**
     * Reads one character at a time until read returns -1, so an empty stream yields an empty
     * string.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            int cp = rd.read();
            if (cp == -1) {
                return sb.toString();
            }
            sb.append((char) cp);
        }
    }

    /**
     * Decodes the whole response as UTF-8 before parsing, and the finally block closes the stream
     * even when the parse throws JSONException.
     */
    public static JSONObject readJsonFromUrl(String url) throws IOException, JSONException {
        InputStream is = new URL(url).openStream();
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String jsonText = readAll(rd);
            return new JSONObject(jsonText);
        } finally {
            is.close();
        }
    }

    /**
     * URL i is built from ulink[i], and getimgfromurl stores its bitmap in mBitmap[i], so mBitmap
     * must be allocated with at least ulink.length slots before this is called.
     */
    void fetch_thumbnails() {
        String[] urls = new String[this.ulink.length];
        for (int i = 0; i < this.ulink.length; i++) {
            urls[i] = Splash.IMG + "/vi/" + this.ulink[i] + "/hqdefault.jpg";
        }
        new getimgfromurl().execute(urls);
    }

    public void fetch_db(Context c) {
        // Spins without sleeping until Main2Activity.fethcing is false, and only then opens the
        // database.
        while (Main2Activity.fethcing) {}
        doingwork = true;
        this.db_connect = SQLiteDatabase.openDatabase(this.dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        for (int i = 0; i < this.dbs.length; i++) {
            this.db_cursor = this.db_connect.rawQuery("select * from " + this.dbs[i], null);
            // Stores each table's row count in the slot matching dbs[i]; in this class the count
            // is used only in the log line in doInBackground.
            this.dbcounts[i] = this.db_cursor.getCount();
            Log.d("Db Counts", this.dbs[i] +" " + this.dbcounts[i]);
            this.db_cursor.close();
        }
        this.db_connect.close();
        this.doingwork = false;
    }

    /**
     * Leaves exactly one row in totalVids: any existing rows are deleted before totalResults is written.
     */
    public void Insert_VidCount(int totalResults) {
        this.db_connect = SQLiteDatabase.openDatabase(this.dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        this.db_cursor = this.db_connect.rawQuery("select * from totalVids", null);
        if (this.db_cursor.getCount() >= 1) {
            this.db_connect.delete("totalVids", null, null);
        }
        this.db_cursor.close();
        this.db_connect.execSQL("insert into totalVids values('" + totalResults + "'); ");
        this.db_connect.close();
    }
    /**
     * Writes every collected entry to both dbs[position] and the updates table, so title, link and
     * date must have the same length.
     */
    public void Insert_vids(int position) {
        while (Main2Activity.fethcing) {}
        doingwork = true;
        this.db_connect = SQLiteDatabase.openDatabase(this.dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        this.db_cursor = this.db_connect.rawQuery("select * from " + this.dbs[position], null);
        for (int i = 0; i < this.title.length; i++) {
            // String.valueOf turns an unfilled null slot into the text "null", which is the title
            // that noti_db skips.
            Object[] row = new Object[]{String.valueOf(this.title[i]), String.valueOf(this.link[i]), String.valueOf(this.date[i])};
            this.db_connect.execSQL("insert into " + this.dbs[position] + " values(?,?,?); ", row);
            this.db_connect.execSQL("insert into updates values(?,?,?); ", row);
        }
        this.db_cursor.close();
        this.db_connect.close();
        doingwork = false;

    }

    /**
     * With exactly one new entry, posts a notification that opens PlayingVideo for that video, or
     * posts nothing if its title is null. The big-picture style is used when a thumbnail exists,
     * and a plain compat notification when it does not. Any other length, including zero, takes
     * the inbox path, which opens Main2Activity.
     */
    private void showNotification(Context context) {
        if (this.utitle.length == 1) {
            if (this.utitle[0] != null) {
                Intent intent = new Intent(context, PlayingVideo.class);
                intent.putExtra("notificait", 1);
                intent.putExtra("vid", this.ulink[0]);
                intent.putExtra("title", this.utitle[0]);
                intent.putExtra("date", this.udate[0]);
                // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent
                // gets its extras replaced, so a tap opens the latest video.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (this.mBitmap[0] != null) {
                    Notification notification = new Notification.Builder(context).setContentTitle(this.utitle[0]).setContentText(this.unotitles[0]).setSmallIcon(R.drawable.noti).setLargeIcon(this.mBitmap[0]).setStyle(new Notification.BigPictureStyle().bigPicture(this.mBitmap[0])).setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL).build();
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // FLAG_AUTO_CANCEL: a tap dismisses the notification.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Fixed id 10000, so a new single-video notification replaces the previous
                    // one.
                    mNotificationManager.notify(10000, notification);
                    return;
                }
                // Title and text are swapped compared with the big-picture version: unotitles[0]
                // is the title here and the video title is the text.
                NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(context).setSmallIcon(R.drawable.noti).setContentTitle(this.unotitles[0]).setContentText(this.utitle[0]).setContentIntent(contentIntent);
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setAutoCancel(true);
                Notification notification = mBuilder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(10000, notification);
                return;
            }
            return;
        }
        Intent intent = new Intent(context, Main2Activity.class);
        intent.putExtra("notificait", 1);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.support.v4.app.NotificationCompat.InboxStyle inboxStyle = new android.support.v4.app.NotificationCompat.InboxStyle();
        // Adds one inbox line per new title.
        for (int i = 0; i < this.utitle.length; i++) {
            inboxStyle.addLine(this.utitle[i]);
        }
        inboxStyle.setSummaryText("Bollywood Updates");
        inboxStyle.setBigContentTitle("New Video Added");
        // Posted as the group summary under id 1, so it is kept apart from the single-video id
        // 10000.
        Notification summaryNotification = new NotificationCompat.Builder(context).setContentTitle(this.utitle.length + " new updates").setSmallIcon(R.drawable.noti).setLargeIcon(this.mBitmap[0]).setStyle(inboxStyle).setContentIntent(contentIntent).setGroup("recipes").setDefaults(Notification.DEFAULT_ALL).setGroupSummary(true).build();
        summaryNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, summaryNotification);
    }

    /**
     * Uses "if not exists", so repeated alarms keep the rows already stored.
     */
    public void make_db() {
        while (Main2Activity.fethcing) {}
        db_connect=context.openOrCreateDatabase(dbpath, Context.MODE_PRIVATE, null);
        db_connect.execSQL("create table if not exists notification"+"(sno varchar)");
        db_connect.execSQL("create table if not exists favs" + "(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists nifty" + "(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists currentDate" + "(date varint)");
        db_connect.close();
    }
    /**
     * Fills ulink, utitle, udate and unotitles with the newest rows of each updated source table,
     * reading from newest to oldest. Rows whose title is the text "null" are skipped and counted
     * in nulls, and the result arrays are shortened by that count. For example, with updatesineach
     * {3} and rows A, "null", B from newest to oldest: A gives j=1, "null" gives nulls=1, B gives
     * j=2, and then the cursor passes the first row. totalUpdates is 3, so the arrays get 3-1=2
     * entries.
     */
    public void noti_db() {
        while (Main2Activity.fethcing) {
        }
        int i;
        int totalUpdates = 0;
        for (i = 0; i < this.updatesineach.length; i++) {
            totalUpdates += this.updatesineach[i];
        }
        String[] tulink = new String[totalUpdates];
        String[] tutitle = new String[totalUpdates];
        String[] tudate = new String[totalUpdates];
        String[] tunotitle = new String[totalUpdates];
        // j is not reset between sources, so the stop test compares the running total with
        // updatesineach[i].
        int j = 0;
        int nulls = 0;
        SQLiteDatabase db_connect = context.openOrCreateDatabase(dbpath, Context.MODE_PRIVATE, null);
        for (i = 0; i < this.update.length; i++) {
            // Sorted oldest first and then walked from moveToLast backward, so the newest rows
            // come first.
            Cursor db_cursor1 = db_connect.rawQuery("select * from " + this.dbs[this.update[i]] + " order  by datetime(date) ASC", null);
            if (db_cursor1.moveToLast()) {
                do {
                    if (!db_cursor1.getString(db_cursor1.getColumnIndex("title")).equals("null")) {
                        tulink[j] = db_cursor1.getString(db_cursor1.getColumnIndex("link"));
                        tutitle[j] = db_cursor1.getString(db_cursor1.getColumnIndex("title"));
                        tudate[j] = db_cursor1.getString(db_cursor1.getColumnIndex("date"));
                        tunotitle[j] = "News Update from Bollywood";
                        Log.d("UpdatesinEach", "Title " + tutitle[j] + " Link " + tulink[j]);
                        j++;
                    } else {
                        nulls++;
                    }
                    db_cursor1.moveToPrevious();
                } while (j < this.updatesineach[i] && !db_cursor1.isBeforeFirst());
            }
            db_cursor1.close();
        }
        this.ulink = new String[(totalUpdates - nulls)];
        this.utitle = new String[(totalUpdates - nulls)];
        this.udate = new String[(totalUpdates - nulls)];
        this.unotitles = new String[(totalUpdates - nulls)];
        this.ulink = Arrays.copyOfRange(tulink, 0, this.ulink.length);
        this.udate = Arrays.copyOfRange(tudate, 0, this.udate.length);
        this.utitle = Arrays.copyOfRange(tutitle, 0, this.utitle.length);
        this.unotitles = Arrays.copyOfRange(tunotitle, 0, this.unotitles.length);
        db_connect.close();
    }

    /**
     * Returns the countlength value from the first row of totalVids, or 0 when the table is empty.
     * This is one stored total, not a per-table count.
     */
    public int getVidCount() {
        int i = 0;
        this.db_connect = SQLiteDatabase.openDatabase(this.dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        this.db_cursor = this.db_connect.rawQuery("select * from totalVids", null);
        this.db_cursor.moveToFirst();
        if (this.db_cursor.getCount() > 0) {
            this.db_connect.close();
            i = this.db_cursor.getInt(this.db_cursor.getColumnIndex("countlength"));
        } else {
            this.db_connect.close();
        }
        this.db_cursor.close();
        return i;
    }

    /**
     * Downloads each thumbnail in turn into the matching mBitmap slot. onPostExecute then shows
     * the notification on the main thread whatever the downloads returned.
     */
    class  getimgfromurl extends AsyncTask<String, Void, String> {
        public String doInBackground(String... src) {
            try {
                if (!utitle.equals(null)) {
                    for (int ii = 0; ii < src.length; ii++) {
                        // A null ulink entry concatenates to "null" in the URL, and those entries
                        // are skipped, leaving their bitmap slot null.
                        if (!src[ii].equals(Splash.IMG + "/vi/null/hqdefault.jpg")) {
                            URL url = new URL(src[ii]);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            if (connection != null) {
                                connection.setDoInput(true);
                                connection.connect();
                                if (connection.getInputStream() != null) {
                                    InputStream input = connection.getInputStream();
                                    if (input != null) {
                                        AlarmReceiver.this.mBitmap[ii] = BitmapFactory.decodeStream(input);
                                        input.close();
                                    }
                                }
                                connection.disconnect();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException ends the loop, so later slots stay null; the single-entry
                // notification falls back to the plain style when its bitmap is null.
                e.printStackTrace();
            }
            return "what";
        }

        protected void onPostExecute(String feed) {
            AlarmReceiver.this.showNotification(context);
        }
    }

    class Version_api extends AsyncTask<String, String, String> {

        /**
         * Fetches the page named by pagetoken and appends the usable items to title, link and date
         * from slot j on. It calls itself again while more pages exist and fewer than totalCount
         * minus the stored count have been collected. Any request or parse failure sets failed.
         */
        void getotherPage(String pagetoken, String pid) {
            try {
                OkHttpClient client = new OkHttpClient();
                URL[] urls = new URL[]{new URL(Splash.API + "/youtube/v3/playlistItems?part=snippet&maxResults=50&pageToken=" + pagetoken + "&playlistId=" + pid + "&fields=items(snippet(publishedAt%2Cdescription%2CresourceId%2FvideoId%2Ctitle))%2CnextPageToken%2CpageInfo&key=" + AlarmReceiver.this.api_key1)};
                Request request = new Request.Builder().url(urls[0]).build();
                Response responses = null;
                AlarmReceiver.this.pages++;
                try {
                    responses = client.newCall(request).execute();
                } catch (IOException e) {
                    AlarmReceiver.this.failed = true;
                    e.printStackTrace();
                    return;
                }
                String jsonData = responses.body().string();
                jp_obj = new JSONObject(jsonData);
                if (jp_obj != null) {
                    // Page test pages*50 < totalCount. For example, totalCount 101 and pages 2
                    // gives 100 < 101, which is true.
                    if (pages * 50 < totalCount) {
                        nextPageToken = jp_obj.getString("nextPageToken");
                    }
                    totalCount = jp_obj.getJSONObject("pageInfo").getInt("totalResults");
                    AlarmReceiver.this.jar_array = AlarmReceiver.this.jp_obj.getJSONArray("items");
                    if (AlarmReceiver.this.jar_array != null) {
                        // The value is discarded, but reading items[0] throws JSONException when
                        // the page has no items, and the catch turns that into failed = true.
                        AlarmReceiver.this.jar_array.getJSONObject(0).getJSONObject("snippet");
                        count += AlarmReceiver.this.jar_array.length();
                        for (int i = 0; i < AlarmReceiver.this.jar_array.length(); i++) {
                            JSONObject snippet = AlarmReceiver.this.jar_array.getJSONObject(i).getJSONObject("snippet");
                            String checkvid = snippet.getString("title");
                            // Deleted and private entries take no slot, so j counts only usable
                            // videos.
                            if (!(checkvid.equals("Deleted video") || checkvid.equals("Private video"))) {
                                title[j] = snippet.getString("title").replaceAll("'", "");
                                link[j] = snippet.getJSONObject("resourceId").getString("videoId");
                                date[j] = snippet.getString("publishedAt");
                                j++;
                            }
                            // Stops once the needed number is reached. For example, totalCount 120
                            // and stored count 117 need 3 entries, so the loop breaks after the
                            // third usable item.
                            if (j == totalCount - getVidCount()) {
                                break;
                            }
                        }
                        // Example: after the second page, pages*50 = 100 < 120, so a third page is
                        // fetched if j is still short of the needed count.
                        if (pages * 50 < totalCount && j != totalCount - getVidCount()) {
                            getotherPage(nextPageToken, pid);
                        }
                    }
                }
            } catch (Exception e2) {
                AlarmReceiver.this.failed = true;
                e2.printStackTrace();
            }
        }

        /**
         * Handles each playlist k in turn. It fetches the first page and compares totalResults
         * with the stored total. When they differ, it records k and the difference, sizes title,
         * link and date to that difference, fills them across as many pages as needed and inserts
         * them into dbs[k]. If any playlist changed, it then builds the update arrays, runs
         * noti_db and stores the new total. Any exception sets failed.
         */
        protected String doInBackground(String... params) {
            try {
                ucount = 0;
                tempupdate = new int[1];

                tempupdatesineach = new int[1];
                int i;
                for (i = 0; i < AlarmReceiver.this.tempupdate.length; i++) {
                    AlarmReceiver.this.tempupdate[i] = 0;
                    AlarmReceiver.this.tempupdatesineach[i] = 0;
                }
                for (int k = 0; k < AlarmReceiver.this.playlists.length; k++) {
                    OkHttpClient client = new OkHttpClient();
                    URL[] urls = new URL[]{new URL(Splash.API + "/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=" + AlarmReceiver.this.playlists[k] + "&fields=items(snippet(publishedAt%2Cdescription%2CresourceId%2FvideoId%2Ctitle))%2CnextPageToken%2CpageInfo%2FtotalResults&key=" + AlarmReceiver.this.api_key1)};
                    j = 0;
                    count = 0;
                    Request request = new Request.Builder().url(urls[0]).build();
                    Response responses = null;
                    try {
                        responses = client.newCall(request).execute();
                    } catch (IOException e) {
                        failed = true;
                        e.printStackTrace();
                        // Returning here skips the rest of the run; failed is already true, so
                        // onPostExecute only clears it.
                        return null;
                    }
                    String jsonData = responses.body().string();
                    // Counts the first page, so the pages*50 < totalCount test knows whether
                    // another page exists.
                    pages = 1;
                    jp_obj = new JSONObject(jsonData);
                    if (AlarmReceiver.this.jp_obj != null) {
                        jar_array = jp_obj.getJSONArray("items");
                        totalCount = jp_obj.getJSONObject("pageInfo").getInt("totalResults");
                        Log.d("TCount ","Total COunts " + totalCount + " dbcounts" + dbcounts[k] );
                        if (totalCount != getVidCount()) {
                            tempupdate[ucount] = k;
                            Log.d("AlarmAct", "Total Count " + totalCount + " DbCount " + getVidCount());
                            // Example: a remote total of 120 and a stored total of 117 record 3
                            // new items for this playlist, and the three arrays below get 3 slots.
                            tempupdatesineach[ucount] = totalCount - getVidCount();
                            ucount++;
                            if (pages * 50 < totalCount) {
                                nextPageToken = jp_obj.getString("nextPageToken");
                            }
                            if (jar_array != null) {
                                jar_array.getJSONObject(0).getJSONObject("snippet").getString("title");
                                title = new String[(totalCount - getVidCount())];
                                link = new String[(totalCount - getVidCount())];
                                date = new String[(totalCount - getVidCount())];
                                count += jar_array.length();
                                for (i = 0; i < jar_array.length(); i++) {
                                    JSONObject snippet = jar_array.getJSONObject(i).getJSONObject("snippet");
                                    String checkvid = snippet.getString("title");
                                    if (!(checkvid.equals("Deleted video") || checkvid.equals("Private video"))) {
                                        // This first page also removes hyphens, while getotherPage
                                        // removes only apostrophes.
                                        title[j] = snippet.getString("title").replaceAll("'", "").replaceAll("-", "");
                                        link[j] = snippet.getJSONObject("resourceId").getString("videoId");
                                        date[j] = snippet.getString("publishedAt");
                                        j++;
                                    }
                                    if (j == totalCount - getVidCount()) {
                                        break;
                                    }
                                }
                                if (pages * 50 < totalCount && j != totalCount - getVidCount()) {
                                    getotherPage(nextPageToken, AlarmReceiver.this.playlists[k]);
                                }
                                // Inserts into dbs[k], the table paired with this playlist.
                                Insert_vids(k);
                            }
                        }

                    }
                }

                Log.d("AlarmAct", ucount + " Ucount");
                // ucount stays 0 when every total matches. In that case update is not set, noti_db
                // and Insert_VidCount do not run, and onPostExecute starts no thumbnail download
                // on a fresh receiver.
                if (ucount > 0) {
                    update = new int[ucount];
                    update = Arrays.copyOfRange(tempupdate, 0, ucount);
                    updatesineach = new int[ucount];
                    updatesineach = Arrays.copyOfRange(tempupdatesineach, 0, ucount);
                    noti_db();
                    // Stores the totalCount of the last playlist fetched as the single total in
                    // totalVids.
                    Insert_VidCount(totalCount);
                }

            } catch (Exception e2) {
                Log.d("Backy","error");
                failed = true;
                e2.printStackTrace();
            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread. After a successful run with items and updates, it sizes mBitmap
         * to the sum of updatesineach, which is at least ulink.length, and starts the thumbnail
         * download. After a failure it only clears the flag.
         */
        protected void onPostExecute(String s) {
            if (!failed) {
                if (AlarmReceiver.this.jar_array != null) {
                    if (AlarmReceiver.this.jar_array.length() > 0 && AlarmReceiver.this.update != null) {
                        int i;
                        int totalUpdates = 0;
                        for (i = 0; i < AlarmReceiver.this.updatesineach.length; i++) {
                            totalUpdates += AlarmReceiver.this.updatesineach[i];
                        }
                        AlarmReceiver.this.mBitmap = new Bitmap[totalUpdates];
                        AlarmReceiver.this.fetch_thumbnails();
                    }
                }
            } else {
                AlarmReceiver.this.failed = false;
            }
            super.onPostExecute(s);
        }

    }

    public void onReceive(Context context, Intent intent) {
        // Saved so the later database steps and the async tasks can use it after onReceive
        // returns.
        this.context = context;
        make_db();
        Check_internet_connection checkingconnection_obj = new Check_internet_connection(context);
        Log.e("Started", "Alrarm");
        if (checkingconnection_obj.isNetworkAvailable()) {
            // Row counts must be read here, before the background task starts.
            fetch_db(context);
            try {
                Version_api ser_obj = new Version_api();
                ser_obj.execute(new String[0]);
            } catch (Exception e1) {
            }
        }
        else {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            // Request code 0 with the same intent matches earlier alarms, so AlarmManager replaces
            // any pending one instead of adding another.
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
            manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, set is inexact, so setExact keeps the retry at fifteen minutes.
                manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
            }
        }
    }
}
