package com.appodeal.ads;

import android.content.Context;

/**
 * Stand-in for Appodeal's SDK entry point (see README): only the user settings are kept.
 */
public class Appodeal {
    private static final UserSettings userSettings = new UserSettings();

    public static UserSettings getUserSettings(Context context) {
        return userSettings;
    }
}
