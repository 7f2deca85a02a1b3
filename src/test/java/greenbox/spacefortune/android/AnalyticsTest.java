/*
 * Checks that analytics calls reach Google Analytics as hits, by scanning the lines Robolectric's
 * ShadowLog kept under GoogleAnalytics.TAG. The hit helper matches one hit by its screen, action
 * and label fields. The test first checks two hits sent during startup, confirms that a
 * window-move hit is not yet there, then taps the menu button and expects that move to be logged.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The tracked events reach Google Analytics as hits (the stand-in logs one line per hit; an
 * event without an action is not recorded).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    /**
     * Screen and action must both equal the same value. Each field is matched with its trailing
     * comma, so a label "Show" does not match a hit labelled "ShowAll".
     */
    private static boolean hit(String screen, String label) {
        return ShadowLog.getLogsForTag(GoogleAnalytics.TAG).stream()
                .anyMatch(log -> log.msg.contains("screen=" + screen + ",") && log.msg.contains("action=" + screen + ",")
                        && log.msg.contains("label=" + label + ","));
    }

    @Test
    public void gameScreenShowAndWindowMovesAreTracked() {
        Phone phone = Phone.startReturning();
        assertTrue(hit("GameScreen", "Show"));
        assertTrue(hit("AndroidLauncher", "initAppodeal"));
        // The move must be absent before the tap, so the later check proves that the tap logged it
        // and startup did not.
        assertTrue(!hit("GameScreen", "Move from ROULETTE to MAIN_MENU"));

        // The menu button is taken from the screen's "menuButton" field, because it has no text to
        // tap by.
        phone.tap((Actor) Phone.field(phone.screen(), "menuButton"));
        phone.play(2);
        assertTrue(hit("GameScreen", "Move from ROULETTE to MAIN_MENU"));
    }
}
