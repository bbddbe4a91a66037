/*
 * Stand-in for the RateThisApp library, which no registry here serves: a rate dialog whose three
 * buttons call the callback's three methods; yes also opens the URL that init configured.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RateThisApp {
    private static Config config = new Config();
    private static Callback callback;

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you mind rating it?")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onYesClicked();
                        }
                        // With no URL set this stub opens nothing, whereas the library falls back
                        // to the app's Play Store page.
                        if (config.url != null) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.url)));
                        }
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNoClicked();
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancelClicked();
                        }
                    }
                })
                .show();
    }

    public static class Config {
        String url;

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
