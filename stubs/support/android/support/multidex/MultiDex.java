package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the Android support library's MultiDex (not available here; see README). Runtimes
 * that load every dex file themselves (ART, and the JVM under Robolectric) need nothing installed.
 */
public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
