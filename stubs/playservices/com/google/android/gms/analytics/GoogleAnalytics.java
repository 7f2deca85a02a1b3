package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Stand-in for Google Analytics v4 (Play services are not available here; see README). Trackers
 * write their hits to the Android log under TAG instead of sending them.
 */
public final class GoogleAnalytics {
    public static final String TAG = "GAv4";

    private static GoogleAnalytics instance;

    private final Context context;
    private final Logger logger = new Logger();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /**
     * One instance per application context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) appContext = context;
        if (instance == null || instance.context != appContext) {
            instance = new GoogleAnalytics(appContext);
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * The tracking id is read from the XML resource's string "ga_trackingId"; without it the
     * tracker is known by the resource id only.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId, readTrackingId(configResId));
    }

    private String readTrackingId(int configResId) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return parser.nextText().trim();
                }
            }
        } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
            logger.warn("Tracker configuration " + configResId + " not read: " + e);
        }
        return null;
    }
}
