package greenbox.spacefortune;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * The start (README): plays the phone's part, starting the app as a phone does, then prints what
 * the screen shows. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Phone phone = Phone.start();
        phone.playUntil(() -> !phone.visibleTexts().isEmpty(), 20);
        System.out.println("Screen: " + phone.screen().getClass().getSimpleName());
        for (String text : phone.visibleTexts()) System.out.println("  " + text.replace('\n', ' '));
    }
}
