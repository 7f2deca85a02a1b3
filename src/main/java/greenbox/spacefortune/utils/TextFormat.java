/*
 * Formats numbers and durations as strings: English digit grouping (1234567 becomes "1,234,567"),
 * truncated text, K/M/B/T abbreviations and HH:MM:SS countdowns.
 */
package greenbox.spacefortune.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TextFormat {

    private final static DecimalFormat df = new DecimalFormat("00");

    public static String divisionAmongRanks(long number) {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        return formatter.format(number);
    }

    /**
     * A maxLength of 0 or less disables truncation. Example: "Spaceship" with 4 gives "Spac...".
     */
    public static String limitTextLength(String text, int maxLength) {
        return text.length() > maxLength && maxLength > 0 ? text.substring(0, maxLength) + "..." : text;
    }

    /**
     * Divides by the largest rank not above |value|, truncating the result. Example: 1500 gives
     * "1K", -2500000 gives "-2M" and 999 gives "999".
     */
    public static String roundingWithPrefix(long value) {
        long[] ranks = {1_000L, 1_000_000L, 1_000_000_000L, 1_000_000_000_000L};
        String[] prefix = {"", "K", "M", "B", "T"};

        long abs = Math.abs(value);
        int i = 0;
        for (; i < ranks.length; i++) {
            if (abs < ranks[i]) break;
        }
        return Long.toString(value / (i == 0 ? 1 : ranks[i - 1])) + prefix[i];
    }

    /**
     * Converts milliseconds to HH:MM:SS with hours wrapped at 24. Example: 90061000 ms (25 h 1 m 1
     * s) gives "01:01:01".
     */
    public static String getWaitTime(long waitTime) {
        long second = waitTime / 1000;
        long secondShow = second % 60;

        long minutes = second / 60;
        long minutesShow = minutes % 60;

        long hourShow = (minutes / 60) % 24;

        return df.format(hourShow) + ':' + df.format(minutesShow) + ':' + df.format(secondShow);
    }
}
