/*
 * Application subclass that keeps a static reference to itself, owns a lazily built analytics
 * tracker and installs MultiDex when its base context is attached. onCreate must run before
 * getContext or the tracker helpers work, because both go through the static instance and the
 * analytics object set there. Screen and event hits go out through sendDataTracker, which does
 * nothing until that instance exists.
 */
package greenbox.spacefortune.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SpaceFortuneApp extends Application {

    private static SpaceFortuneApp instance;

    public static SpaceFortuneApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    private GoogleAnalytics analytics;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first so the static accessors see this object; getContext throws if it is
        // called before this line runs.
        instance = this;
        analytics = GoogleAnalytics.getInstance(this);
        analytics.getLogger().setLogLevel(3);
    }

    public static void sendDataTracker(String url, String desc) {
        if(instance != null) instance.sendDataTrackerLocal(url, desc);
    }

    /**
     * Synchronized so that concurrent first calls build a single tracker from the XML config;
     * later calls return the same one.
     */
    synchronized private Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    /**
     * Each call sets the screen name to url and sends a UX event whose action is also url and
     * whose label is desc.
     */
    private void sendDataTrackerLocal(String url, String desc) {
        Tracker tracker = getTracker();
        tracker.setScreenName(url);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction(url)
                .setLabel(desc)
                .build());
    }

    public int getCurrentVersionCode() {
        final PackageManager packageManager = getPackageManager();
        int currentVersionCode = 0;//invalid version code
        try {
            currentVersionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            currentVersionCode = 0;
        }
        return currentVersionCode;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
