package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.resources.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The daily bonus: the meteorite icon on the roulette opens it, the meteorites burst with
 * their shares, "You got N coins" and the money changes; once taken, the meteorites wait with
 * the time left counting down.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    private TextButton[] meteorites() {
        return Phone.field(Phone.field(phone.screen(), "dailyBonusAndMyPlanet"), "meteorites");
    }

    /** Taps a whole meteorite, plays until it has burst and the next may be tapped; returns the share it shows. */
    private long burst(int n) {
        TextButton meteorite = meteorites()[n];
        phone.tap(meteorite);
        assertTrue("meteorite " + n + " bursts", phone.playUntil(() -> meteorite.getUserObject() == null
                && ((Actor) Phone.field(phone.screen(), "dailyBonusAndMyPlanet")).getTouchable() == Touchable.enabled, 20));
        return Long.parseLong(meteorite.getText().toString().replace(",", ""));
    }

    @Test
    public void meteoritesPayTheBonusThenWait() {
        phone = Phone.startReturning();
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("daily_bonus", "planets0"), 60));
        GameData data = phone.game().getGameData();
        phone.settle();

        Actor icon = Phone.field(phone.screen(), "dailyBonusIconWithTimer");
        assertTrue("the bonus is there: its icon shows", icon.isVisible());
        phone.tap(icon);
        phone.settle();
        assertEquals("DAILY_BONUS", phone.window());

        assertEquals("the shares add up to the bonus", 100_000, burst(0) + burst(1) + burst(2));
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("You got 100000 coins"), 10));
        assertEquals(200_000L, (long) server.read("Pilot101", p -> p.money));
        assertTrue(phone.playUntil(() -> data.getMoney() == 200_000, 5));

        // Taken: back on the roulette the icon is gone; the bonus window counts the day down.
        phone.back();
        phone.settle();
        assertEquals("ROULETTE", phone.window());
        assertTrue(!icon.isVisible() || icon.getStage() == null);
        float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        phone.swipe(w * 0.05f, h * 0.8f, w * 0.05f, h * 0.2f);
        phone.settle();
        assertEquals("DAILY_BONUS", phone.window());
        boolean counting = phone.playUntil(() -> phone.visibleTexts().stream().anyMatch(t -> t.matches("23:59:\\d\\d")), 2);
        assertTrue(phone.visibleTexts().toString(), counting);
        Actor meteorite = meteorites()[0];
        phone.tap(meteorite);
        phone.play(2);
        assertEquals("a waiting meteorite stays whole", 0, meteorite.getUserObject());
        assertEquals(200_000L, (long) server.read("Pilot101", p -> p.money));
    }
}
