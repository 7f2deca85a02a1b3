package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import greenbox.spacefortune.groups.RouletteRocket;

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
        server.update("Pilot101", p -> {
            p.lastSpinResult = 2;
            p.nextMoveKind = "Attack";
            p.targets = new long[0];
        });

        Spins.spin(phone, 1);
        assertEquals(2, phone.game().getGameData().getLastSpinResult());
        assertEquals("ROULETTE", phone.window());

        RouletteRocket rocket = Phone.field(phone.screen(), "rouletteRocket");
        phone.tap(Spins.startButton(phone));
        assertTrue("the next tap spins", phone.playUntil(rocket::isSpinningRoulette, 5));
    }
}
