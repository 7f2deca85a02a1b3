package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker (Play services are not available here; see README). Each
 * hit is one line in the Android log under GoogleAnalytics.TAG, e.g.
 * "hit tid=UA-1-1, type=event, screen=Main, category=UX, action=Main, label=start". As at Google
 * Analytics, an event hit without a category or an action is not recorded.
 */
public class Tracker {
    private final int configResId;
    private final String trackingId;
    private boolean advertisingIdCollection;
    private boolean exceptionReporting;
    private String screenName;

    Tracker(int configResId, String trackingId) {
        this.configResId = configResId;
        this.trackingId = trackingId;
    }

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public synchronized void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    /**
     * Kept for later hits until changed.
     */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        if ("event".equals(params.get("&t")) && (params.get("&ec") == null || params.get("&ea") == null)) return;
        String screen = params.containsKey("&cd") ? params.get("&cd") : screenName;
        Log.i(GoogleAnalytics.TAG, "hit tid=" + (trackingId != null ? trackingId : "xml:" + configResId)
                + ", type=" + params.get("&t")
                + ", screen=" + screen
                + ", category=" + params.get("&ec")
                + ", action=" + params.get("&ea")
                + ", label=" + params.get("&el")
                + (advertisingIdCollection ? ", adid=on" : "")
                + (exceptionReporting ? ", exceptions=on" : ""));
    }
}
