package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.resources.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * My planets (three built islands: a tapped island turns to the top, a locked one does not;
 * swipes change the planet, also to an island whose art is still downloading); scanning the
 * islands ("The scan is complete. You got N coins", the balance changes) and its waiting time
 * afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPlanetsAndScanTest {
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    private void swipe(float fromX, float toX) {
        phone.swipe(Gdx.graphics.getWidth() * fromX, Gdx.graphics.getHeight() * 0.3f, Gdx.graphics.getWidth() * toX, Gdx.graphics.getHeight() * 0.3f);
        phone.play(3);
        phone.settle();
    }

    @Test
    public void planetIslandsSwipesAndScan() {
        String me = PhoneAccount.loginBeforeStart();
        server.update(me, p -> p.builtIslands = 3);
        // Island 1's art keeps failing to download until released; the islands after it come.
        server.holdFiles("island1", true);
        phone = Phone.startReturning();
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("buy_cash", "daily_bonus", "planets0")
                && Images.getInstance().isIslandAtlasesLoaded(3) && Images.getInstance().isIslandAtlasesLoaded(4)
                && Images.getInstance().isIslandAtlasesLoaded(5), 60));
        GameData data = phone.game().getGameData();

        phone.openMenu("My Planets");
        assertEquals("MY_PLANET", phone.window());
        Object planet = Phone.field(Phone.field(phone.screen(), "dailyBonusAndMyPlanet"), "planetWithIslands");
        // It opens on the planet being built (islands 3..5): dark until its islands are built.
        assertEquals(1, (int) Phone.field(planet, "currentPlanet"));
        assertEquals(Color.BLACK, ((Image) Phone.field(planet, "myPlanet")).getColor());
        Actor[] islands = Phone.field(planet, "myIslands");
        phone.tap(islands[1]);
        phone.play(2);
        assertEquals("a locked island does not turn", 0, (int) Phone.field(planet, "currentIsland"));

        swipe(0.1f, 0.9f);
        assertEquals("previous planet", 0, (int) Phone.field(planet, "currentPlanet"));
        assertEquals("its three islands are built", Color.WHITE, ((Image) Phone.field(planet, "myPlanet")).getColor());
        // Island 1 shows once its art has come.
        server.holdFiles("island1", false);
        assertTrue(phone.playUntil(() -> Phone.field(islands[1], "loading") == null, 30));
        phone.tap(islands[1]);
        phone.play(2);
        assertEquals("the tapped island turns to the top", 1, (int) Phone.field(planet, "currentIsland"));
        assertTrue(phone.visibleTexts().contains("Take money\nfrom Islands"));
        swipe(0.9f, 0.1f);
        assertEquals("next planet", 1, (int) Phone.field(planet, "currentPlanet"));

        phone.tap("Take money\nfrom Islands");
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("The scan is complete.\nYou got 150000 coins"), 10));
        assertEquals(250_000L, (long) server.read(me, p -> p.money));
        assertTrue("the balance shows the coins", phone.playUntil(() -> data.getMoney() == 250_000, 5));

        // Taken: the button waits, with the time left counting down.
        Actor scan = Phone.field(Phone.field(phone.screen(), "dailyBonusAndMyPlanet"), "scanningIslandsButton");
        assertTrue(phone.playUntil(() -> scan.getTouchable() == Touchable.disabled, 5));
        // The label is made with a placeholder time; the next frame writes the time left.
        boolean counting = phone.playUntil(() -> phone.visibleTexts().stream().anyMatch(t -> t.matches("0?7:59:5\\d")), 2);
        assertTrue(phone.visibleTexts().toString(), counting);
    }
}
