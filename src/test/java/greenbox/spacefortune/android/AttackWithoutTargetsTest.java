package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * A spin that lands on attack with no one to attack leaves the start button armed.
 */
@RunWith(RobolectricTestRunner.class)
public class AttackWithoutTargetsTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void startButtonSpinsAgainAfterAnAttackWithNoTargets() {
        Phone phone = Phone.startReturning();
        // The server holds an attack from an earlier spin that found no one to attack; it answers
        // the next spin with that state.
        Spins.spinOntoNoTargets(phone, server, 2, "Attack");
        phone.play(0.5f);
        assertEquals("ROULETTE", phone.window());
        Spins.startButtonSpinsAgain(phone);
    }
}
