/*
 * Prints debug lines prefixed with "==" to standard output, only while
 * SpaceFortuneGame.isTesting() returns true.
 */
package greenbox.spacefortune.utils;

import greenbox.spacefortune.SpaceFortuneGame;

public class GameLog {
    public static void println(String name, String out) {
        println(name + ": " + out);
    }

    public static void println(String msg) {
        if (SpaceFortuneGame.isTesting()) {
            System.out.println("==" + msg);
        }
    }
}
