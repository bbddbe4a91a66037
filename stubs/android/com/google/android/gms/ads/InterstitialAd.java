/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves. No ad
 * network is reached: a load completes a moment later on the main thread (never inside loadAd),
 * then show() puts up a plain placeholder that says it is an ad, and the ad is used up.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    static final long LOAD_DELAY_MS = 1000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }, LOAD_DELAY_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Dialog dialog = new Dialog(context);
        TextView text = new TextView(context);
        text.setPadding(48, 48, 48, 48);
        text.setText("Advertisement (stand-in interstitial)");
        dialog.setContentView(text);
        dialog.show();
    }
}
