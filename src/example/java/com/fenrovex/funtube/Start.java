/*
 * The README's start command. Robolectric is the app's Android host here: this starts the data API
 * stand-in, launches the manifest's launcher activity, starts each activity the app asks for, then
 * delivers the update alarm to AlarmReceiver, printing what each screen shows and each
 * notification posted. Arguments: [playlist folder] [offline]
 */
package com.fenrovex.funtube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.funtube.stubs.DataApiServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs as a JUnit test so that RobolectricTestRunner supplies the application, main looper and
 * shadows that run needs; main only starts that run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * JUnitCore.runClasses takes no arguments, so the command-line arguments reach run through the
     * start.args property, joined by newlines; the process exits with 0 only when run passed,
     * after printing each failure's trace.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Example: no arguments join to an empty string, which splits into one empty entry that
        // the next steps remove; "my/folder offline" gives offline true and the folder my/folder
        // in either order, and any argument after the first remaining one is ignored.
        List<String> given = new ArrayList<>(Arrays.asList(System.getProperty("start.args").split("\n")));
        boolean offline = given.remove("offline");
        given.remove("");
        String folder = given.isEmpty() ? "stubs/playlists" : given.get(0);
        DataApiServer server = new DataApiServer(new File(folder), 0);
        System.setProperty("funtube.api", server.address());
        System.setProperty("funtube.thumbnails", server.address());
        Application app = RuntimeEnvironment.getApplication();
        // Done before the launcher starts, so the first screen already finds no active network.
        if (offline) {
            offline();
        }
        System.out.println("Data API stand-in at " + server.address() + ", serving " + folder);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Dialog shown = null;
        boolean reachedMain = false;
        // Each pass shows one started activity, then takes the next intent the app asked to start;
        // the loop ends when the app asked for none, and intents naming no component are printed
        // but not followed.
        while (intent != null) {
            if (intent.getComponent() == null) {
                System.out.println("\n-- outside the app: " + intent);
            } else {
                Activity activity = start(intent);
                // Lets AsyncTask work and posted messages finish, so the list holds fetched rows
                // before it is read.
                settle();
                // The alarm section below runs only if Main2Activity was reached at least once.
                reachedMain |= activity instanceof Main2Activity;
                System.out.println("\n== " + activity.getClass().getSimpleName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
                ListView list = (ListView) activity.findViewById(R.id.listview);
                if (list != null) {
                    // Each row is built fresh from the adapter with a null convertView and printed
                    // as its visible texts, numbered from 1.
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        System.out.println("  " + (i + 1) + ". " + texts(list.getAdapter().getView(i, null, list)));
                    }
                } else {
                    System.out.println("  " + texts(activity.findViewById(android.R.id.content)));
                }
            }
            // Only the latest dialog is checked; shown holds the one already printed, so a dialog
            // that stays open across several screens is printed once.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
                shown = dialog;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }

        if (!reachedMain) {
            System.out.println("\nNo update alarm is set.");
        } else {
            // Main2Activity set the repeating alarm on this run or an earlier one; it stands.
            System.out.println("\n== update alarm delivered to AlarmReceiver");
            // Sends the explicit broadcast straight to AlarmReceiver instead of waiting for the
            // alarm's time.
            app.sendBroadcast(new Intent(app, AlarmReceiver.class));
            settle();
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
                System.out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                        + " | opens " + tap.getComponent().getShortClassName() + " " + tap.getExtras());
            }
            if (shadowOf(notifications).size() == 0) {
                System.out.println("  no notification posted");
            }
        }
        server.stop();
    }

    /** Starts the activity that an intent names, as Android would. */
    static <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume and makes it visible, so its
        // onCreate work has been started when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Takes the network away: the app then finds no active connection. */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, Check_internet_connection.isNetworkAvailable returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until it and the AsyncTask pool have been quiet for a while. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Needs four checks in a row, each 50 ms after running the looper, that find no active or
        // queued AsyncTask and an idle looper; any busy check resets quiet to 0, so this takes at
        // least 200 ms and keeps going while work keeps arriving.
        for (int quiet = 0; quiet < 4; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** The texts that a view and its children show, joined. */
    static String texts(View view) {
        // A view that is not visible contributes an empty string, and so do all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder joined = new StringBuilder();
        // The instanceof test in the condition makes a plain View that is neither text nor group
        // return an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // The separator goes only between non-empty parts: children "A", "" and "B" give "A |
            // B", and an empty first child adds nothing.
            joined.append(joined.length() > 0 && !text.isEmpty() ? " | " : "").append(text);
        }
        return joined.toString();
    }
}
