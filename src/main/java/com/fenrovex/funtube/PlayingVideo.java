/*
 * Plays one video whose id and title arrive as the intent extras "vid" and "title", and lets the
 * user share it or mark it as a favourite in the favs table of the local SQLite file. onCreate
 * starts loading an interstitial ad, begins player initialization (whose success callback cues the
 * video) and then calls checkfav, which sets the alfav flag and the button image that FavC later
 * flips. The static oncead flag is shared by every instance and limits the interstitial to one
 * showing until a normal back press clears it. A static helper fetches a title over HTTP.
 */
package com.fenrovex.funtube;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.api.services.youtube.YouTube;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PlayingVideo extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Static, so the tally is shared across all instances; onBackPressed adds one per back press.
     */
    public static int count = 0;
    /**
     * Set by showInterstitial after an ad is shown and cleared only in onBackPressed's normal
     * branch, so at most one interstitial appears between those points.
     */
    public static boolean oncead  = false;
    InterstitialAd mInterstitialAd;
    String intent_video;
    String intent_title;
    String intent_date;
    SQLiteDatabase db_connect;
    Cursor db_cursor;
    /**
     * Tracks whether the current video is in favs: checkfav sets it from the database, and FavC
     * reads it to choose between insert and delete, then flips it.
     */
    boolean alfav;
    Button favb;
    private String TAG = PlayingVideo.class.getSimpleName();
    private static String DB_NAME = "recipes.sqlite";
    /**
     * Points at the same file in which Splash creates the favs table.
     */
    String dbpath = DB_PATH + DB_NAME;
    private static String DB_PATH = "/data/data/com.bollywood.updates.news/databases/";
    // YouTubePlayerView is a View that wraps a YouTubePlayer instance.
    private YouTubePlayerView youTubeView;

    // Not used here.
    private YouTube youtube;

    private static final int RECOVERY_REQUEST = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playing_video);
        Main2Activity.OnceAd = false;
        mInterstitialAd = new InterstitialAd(PlayingVideo.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The ad is shown as soon as it loads, but only when the activity was started with the
        // "notificait" extra.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if(getIntent().hasExtra("notificait")) {
                    showInterstitial();
                }
            }
        });
        Intent intent = getIntent();
        intent_video = intent.getStringExtra("vid");
        intent_title = intent.getStringExtra("title");
        // The favourite's stored date is today's date as a four-digit year, two-digit month and
        // two-digit day, joined by slashes.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        intent_date = dateFormat.format(date);
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialization runs asynchronously and reports back through onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        favb = (Button)findViewById(R.id.buttonfav);
        // This must come after favb is looked up, because checkfav sets that button's background.
        checkfav(intent_video);
    }

    /**
     * Counts the favs rows whose link contains the id anywhere, using LIKE with wildcards on both
     * sides. Any match sets alfav and shows the bookmarked image; zero matches clear alfav and
     * show the plain icon.
     */
    public void  checkfav(String filter){
        SQLiteDatabase db_connect =  SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor db_cursor1 = db_connect.rawQuery("select * from favs where link like ?", new String[] { "%" + filter + "%" });
        int totalc = db_cursor1.getCount();
        Log.d("Favorite",totalc+"");
        if(totalc > 0){
            alfav = true;
            favb.setBackground(getResources().getDrawable(R.drawable.keditbookmarks));
        }else{
            alfav = false;
            favb.setBackground(getResources().getDrawable(R.drawable.favorites_icon_png_12));
        }
        db_cursor1.close();
        db_connect.close();
    }
    public void Share(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a plain watch link built from the video id.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this Nifty video https://www.youtube.com/watch?v=" + intent_video);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd.isLoaded() && !oncead) {
            mInterstitialAd.show();
            oncead = true;
        }
    }

    /**
     * Toggles the favourite using the cached alfav flag rather than querying again, so it relies
     * on checkfav having run in onCreate.
     */
    public void FavC(View v) {
        db_connect = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        db_cursor = db_connect.rawQuery("select * from favs", null);
        if(!alfav) {
            // Values follow the favs column order title, link, date; apostrophes and hyphens are
            // removed from the title first.
            db_connect.execSQL("insert into favs values(?,?,?); ", new Object[] { intent_title.replaceAll("'","").replaceAll("-",""), intent_video, intent_date });
            alfav = true;
            favb.setBackground(getResources().getDrawable(R.drawable.keditbookmarks));
        }else{
            // Removal matches the link exactly, unlike the substring match that checkfav uses.
            db_connect.delete("favs", "link " + " = ?", new String[] { intent_video });
            alfav = false;
            favb.setBackground(getResources().getDrawable(R.drawable.favorites_icon_png_12));
        }
        db_cursor.close();
        db_connect.close();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            // cueVideo loads the video without starting playback; when the player was restored, it
            // keeps its own state and nothing is cued.
            player.cueVideo(intent_video);
        }
    }



    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(this, "error " , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * The video's title from the videos call of the data API, or null when it can't be had.
     */
    public static String getTitleQuietly(String videoId) {
        try {
            OkHttpClient client = new OkHttpClient();
            // execute() blocks until the response arrives, so this must not be called on Android's
            // main thread.
            Request request = new Request.Builder().url(Splash.API + "/youtube/v3/videos?part=snippet&id=" + videoId + "&fields=items(snippet%2Ftitle)&key=YOUR_YOUTUBE_API_KEY").build();
            Response response = client.newCall(request).execute();
            JSONObject jp_obj = new JSONObject(response.body().string());
            // An empty items array, a missing key or any network error throws, and the catch turns
            // that into null.
            return jp_obj.getJSONArray("items").getJSONObject(0).getJSONObject("snippet").getString("title");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        count++;
        // When the activity was opened from a notification, back opens Main2Activity and finishes
        // this activity instead of returning to the previous screen, and oncead stays set.
        if(getIntent().hasExtra("notificait")) {
                Intent intent = new Intent(PlayingVideo.this, Main2Activity.class);
                startActivity(intent);
                finish();
        }else {
            // Clearing the flag lets the next PlayingVideo show an interstitial again.
            oncead = false;
            super.onBackPressed();
        }

    }
}
