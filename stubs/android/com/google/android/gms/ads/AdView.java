/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView, which no registry here serves. No ad
 * network is reached: a load completes a moment later and shows a plain placeholder banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.DKGRAY);
                setTextColor(Color.WHITE);
                setText("Ad (stand-in banner)");
            }
        }, InterstitialAd.LOAD_DELAY_MS);
    }
}
