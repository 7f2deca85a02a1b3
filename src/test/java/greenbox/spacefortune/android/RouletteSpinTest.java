/*
 * Checks three seeded spins and one spin after the session expires, reading both the game's
 * GameData and the server record after each. With seed 2 the sectors come in the order 0, 7, 4, so
 * the assertions hold only in that order. Each spin costs one energy, and the label shows current
 * energy, a backslash, then the limit. After the token expires one spin is refused, and the
 * server's spin count stays at 3 until the game signs in again.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import greenbox.spacefortune.game.GameData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * Spins through the start button; with seed 2 a fresh account spins 0 (1 000 coins), 7 (energy), 4 (shield);
 * a spin on an expired session stops the wheel and the next one counts.
 */
@RunWith(RobolectricTestRunner.class)
public class RouletteSpinTest {
    static {
        // Set in the static initializer so the value is in place before the server rule starts.
        System.setProperty("gameserver.seed", "2");
    }

    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void spinsPayCoinsEnergyAndAShield() {
        Phone phone = Phone.startReturning();
        GameData data = phone.game().getGameData();
        Label energy = Phone.field(Phone.field(phone.screen(), "rouletteRocket"), "energyLabel");
        Actor[] shields = Phone.field(Phone.field(phone.screen(), "accountGolden"), "shields");
        assertEquals("50\\50", energy.getText().toString());

        Spins.spin(phone, 3);
        assertEquals(0, data.getLastSpinResult());
        // The first spin costs 1 energy (50 → 49), and sector 0 lifts the money from 100,000 to
        // 101,000.
        assertEquals("49\\50", energy.getText().toString());
        assertTrue(phone.visibleTexts().toString(), phone.visibleTexts().contains("101,000"));
        assertEquals(101_000L, server.read("Pilot101", p -> p.money).longValue());

        Spins.spin(phone, 3);
        assertEquals(7, data.getLastSpinResult());
        // Sector 7 adds energy: 49 − 1 + 10 = 58, which may go above the limit of 50.
        assertEquals("58\\50", energy.getText().toString());
        assertEquals(58, data.getEnergy());

        Spins.spin(phone, 3);
        assertEquals(4, data.getLastSpinResult());
        // Sector 4 gives one defense point, shown by shield slot 0 alone; energy drops 58 − 1 =
        // 57.
        assertEquals(1, data.getDefensePoints());
        assertTrue("first shield slot shows", shields[0].isVisible());
        assertTrue("second slot empty", !shields[1].isVisible());
        assertEquals(1, server.read("Pilot101", p -> p.defensePoints).intValue());
        assertEquals("57\\50", energy.getText().toString());

        // On an expired session the spin is refused (403): the wheel stops, the game signs in
        // again and the next spin counts.
        server.expireToken("Pilot101");
        Spins.spin(phone, 3);
        // Still 3: the refused spin was not counted.
        assertEquals(3L, server.read("Pilot101", p -> p.totalSpinCount).longValue());
        assertTrue("signed in again", phone.playUntil(() -> phone.game().getGameServer().getConnectionProgress() == 1, 20));
        Spins.spin(phone, 3);
        // After signing in again the next spin counts, bringing the total to 4.
        assertEquals(4L, server.read("Pilot101", p -> p.totalSpinCount).longValue());
    }
}
