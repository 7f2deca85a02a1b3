/*
 * Wraps android.util.Log for debug and error messages and prefixes each message with "==". Each
 * call writes only while SpaceFortuneGame.isTesting() is true and otherwise does nothing.
 */
package greenbox.spacefortune.android;

import android.util.Log;

import greenbox.spacefortune.SpaceFortuneGame;

public class AndroidGameLog {
    public static void d(String tag, String msg) {
        if (SpaceFortuneGame.isTesting()) {
            Log.d(tag, gameMessage(msg));
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (SpaceFortuneGame.isTesting()) {
            Log.d(tag, gameMessage(message), throwable);
        }
    }

    public static void e(String tag, String msg) {
        if (SpaceFortuneGame.isTesting()) {
            Log.e(tag, gameMessage(msg));
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (SpaceFortuneGame.isTesting()) {
            Log.e(tag, gameMessage(message), throwable);
        }
    }

    private static String gameMessage(String msg) {
        // For msg "start", the logged text is "==start".
        return "==" + msg;
    }
}
