package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import greenbox.spacefortune.game.TargetIsland;

import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * With seed 5 a fresh account's first spin lands on steal; the player robs the first of three islands.
 */
@RunWith(RobolectricTestRunner.class)
public class StealTest {
    static {
        System.setProperty("gameserver.seed", "5");
    }

    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void stealingTakesThirtyPercentOfTheChosenIsland() {
        Phone phone = Phone.startReturning();
        Actor[] islands = Spins.toSteal(phone);
        assertEquals(9, phone.game().getGameData().getLastSpinResult());

        Object steal = Phone.field(phone.screen(), "steal");
        String name = ((TargetIsland[]) Phone.field(steal, "targetIslands"))[0].ownerName;
        long victimMoney = server.read(name, p -> p.money);
        // Loot is 30 % of the victim's money, truncated and capped at 150,000: 200,000 gives
        // 60,000, while 1,000,000 gives 300,000 and is capped.
        long amount = Math.min(150_000, (long) (victimMoney * 0.3f));
        // Locale.ENGLISH groups with commas, so 60,000 is looked for as "60,000" whatever the
        // JVM's locale.
        String shown = NumberFormat.getNumberInstance(Locale.ENGLISH).format(amount);

        phone.tap(islands[0]);
        assertTrue(phone.visibleTexts().toString(), phone.playUntil(() -> phone.visibleTexts().contains(name), 15));
        phone.play(0.5f);
        assertTrue(phone.visibleTexts().contains("You stole\nfrom"));
        assertTrue(phone.visibleTexts().toString(), phone.visibleTexts().contains(shown));
        assertEquals(victimMoney - amount, server.read(name, p -> p.money).longValue());
        assertEquals("Spin", server.read("Pilot101", p -> p.nextMoveKind));

        phone.tap("OK");
        // The expected balance assumes the account held 100,000 before the steal.
        String money = NumberFormat.getNumberInstance(Locale.ENGLISH).format(100_000 + amount);
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains(money), 10));
        assertEquals("ROULETTE", phone.window());
        assertEquals(100_000 + amount, phone.game().getGameData().getMoney());
    }
}
