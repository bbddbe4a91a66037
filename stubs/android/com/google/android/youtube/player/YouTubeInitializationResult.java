/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult, which no registry
 * here serves. The stand-in player never fails to initialise, so nothing hands one out.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class YouTubeInitializationResult {

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("The player could not start").create();
    }
}
