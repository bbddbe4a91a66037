/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity, which no registry here
 * serves. The player is a renderer and is not rebuilt: this is a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
