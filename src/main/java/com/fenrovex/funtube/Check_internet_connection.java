package com.fenrovex.funtube;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Built in field initialisers, before an activity has its base context, so the connectivity
 * service is asked for only when isNetworkAvailable runs.
 */
public class Check_internet_connection {
    Context context;

    public Check_internet_connection(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }
}
