/*
 * Math helpers: a SHA-512 hex digest of a string, squared point distance, the angle between two
 * points, and mapping a swipe angle onto a sector index.
 */
package greenbox.spacefortune.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MathUtil {

    /**
     * Returns the digest as 128 lowercase hex characters, two per byte, or null if SHA-512 is
     * unavailable.
     */
    public static String getSHA(String message) {
        MessageDigest md;
        String s = null;
        try {
            md = MessageDigest.getInstance("SHA-512");
            md.update(message.getBytes());

            byte[] mb = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte temp : mb) {
                // Masking gives 0..255, and a single digit is zero-padded. Example: byte 10 gives
                // "a", which is appended as "0a", and byte -1 gives "ff".
                String s1 = Integer.toHexString(temp & 0xff);
                if (s1.length() == 1) {
                    sb.append("0").append(s1);
                } else if (s1.length() == 2) {
                    sb.append(s1);
                } else {
                    throw new IllegalStateException();
                }
            }
            s = sb.toString();

        } catch (NoSuchAlgorithmException e) {
        }

        return s;
    }

    // returns the squared distance
    public static float distBetweenPoints(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return dx * dx + dy * dy;
    }

    public static float angleByCoords(float x1, float y1, float x2, float y2) {
        return (float) Math.atan2(y2 - y1, x2 - x1);
    }

    /**
     * Converts the down-to-up angle to whole degrees in 0..359 and returns the index of the first
     * boundary above it; an angle at or above every boundary wraps to 0. Example: with boundaries
     * {45,135,225,315}, an angle of 90 gives 1 and an angle of 330 gives 0.
     */
    public static int getDirectionMove(float xOnTouchDown, float yOnTouchDown, float xOnTouchUp, float yOnTouchUp, int[] rotationAnglesList) {
        float anglesRad = MathUtil.angleByCoords(xOnTouchDown, yOnTouchDown, xOnTouchUp, yOnTouchUp);
        int angles = (int) (180 * anglesRad / Math.PI);
        if (angles < 0) angles += 360;

        int i = 0;
        for (; i < rotationAnglesList.length; i++) {
            if (angles < rotationAnglesList[i]) break;
        }
        return i != rotationAnglesList.length ? i : 0;
    }

}
