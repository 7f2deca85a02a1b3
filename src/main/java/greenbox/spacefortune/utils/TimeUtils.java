/*
 * Returns the milliseconds from now until targetTime, negative once it has passed.
 */
package greenbox.spacefortune.utils;

public class TimeUtils {

    public static long waitTime(long targetTime) {
        return targetTime -  System.currentTimeMillis();
    }


}
