package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The last energy spent, the rocket counts down to the server's next energy cycle, then shows
 * the refilled energy.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyCountdownTest {
    /** The stand-in's energy cycles end at multiples of half an hour since the epoch. */
    private static final long CYCLE = 30 * 60_000L;

    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void countdownAtZeroEnergyEndsInARefill() {
        Phone phone = Phone.startReturning();
        Label energy = Phone.field(Phone.field(phone.screen(), "rouletteRocket"), "energyLabel");
        server.update("Pilot101", p -> p.energy = 1);
        // The server's clock is set to 12 s before its current cycle ends.
        server.shiftClock(CYCLE - System.currentTimeMillis() % CYCLE - 12_000);

        Spins.spin(phone, 0);
        assertTrue(energy.getText().toString(), phone.playUntil(() -> energy.getText().toString().matches("00:00:(0\\d|1[0-2])"), 5));
        assertEquals(0, phone.game().getGameData().getEnergy());
        String shown = energy.getText().toString();
        phone.playUntil(() -> !energy.getText().toString().equals(shown), 3);
        assertTrue("counting down: " + shown + " then " + energy.getText(), energy.getText().toString().compareTo(shown) < 0);

        assertTrue(energy.getText().toString(), phone.playUntil(() -> energy.getText().toString().equals("10\\50"), 30));
        assertEquals(10, phone.game().getGameData().getEnergy());
        assertEquals(10L, server.read("Pilot101", p -> p.energy).longValue());
    }
}
