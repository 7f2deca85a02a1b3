package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * After a steal the islands not chosen fade one after another, 0.5 s apart (seed 5: the
 * first spin lands on steal with three islands).
 */
@RunWith(RobolectricTestRunner.class)
public class StealFadeTest {
    static {
        System.setProperty("gameserver.seed", "5");
    }

    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void islandsNotChosenFadeOneAfterAnother() {
        Phone phone = Phone.startReturning();
        Actor[] islands = Spins.toSteal(phone);

        phone.tap(islands[0]);
        assertTrue("steal answered", phone.playUntil(() -> "Spin".equals(server.read("Pilot101", p -> p.nextMoveKind)), 10));
        // The answer reaches the window on a network thread: frames are played in real time until both fade.
        int[] frame = {0};
        int[] fadeStart = {-1, -1, -1};
        assertTrue("both fade", phone.playUntil(() -> {
            frame[0]++;
            for (int i = 1; i < 3; i++) {
                if (fadeStart[i] < 0 && islands[i].getColor().a < 1) fadeStart[i] = frame[0];
            }
            return fadeStart[1] >= 0 && fadeStart[2] >= 0;
        }, 30));
        assertEquals("the third island starts fading 0.5 s after the second", 15, fadeStart[2] - fadeStart[1], 1);
        assertEquals("the chosen island stays", 1f, islands[0].getColor().a, 0f);
    }
}
