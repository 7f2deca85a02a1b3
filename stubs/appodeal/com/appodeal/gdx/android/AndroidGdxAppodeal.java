package com.appodeal.gdx.android;

import android.app.Activity;

import com.appodeal.gdx.GdxAppodeal;

/**
 * Stand-in for Appodeal's Android bridge (see GdxAppodeal): it shows no ad on the activity.
 */
public class AndroidGdxAppodeal extends GdxAppodeal {
    public AndroidGdxAppodeal(Activity activity) {
    }
}
