/*
 * Moves between windows of a returning account: the menu button, menu items, the back key and
 * swipes in four directions. The test checks the window name after each move, and settle lets each
 * transition finish before the check. It ends on the quit question shown by back on the roulette.
 * "Play" must dismiss it with the launcher still running, and "Close" must finish the launcher.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

import greenbox.spacefortune.resources.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The main menu and its items; the back key (with the quit question on the roulette)
 * and the swipes between windows.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndBackTest {
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    /** A long drag in direction (dx, dy), screen y down; vertical ones near the left edge. */
    private void swipe(float dx, float dy) {
        // Horizontal drags run through the screen's center and vertical ones at 5% of the width.
        // On a 1280×800 screen, swipe(1, 0) drags from x 128 to x 1152 at y 400. swipe(0, -1)
        // drags at x 64 from y 640 up to y 160.
        float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight(), x = dy == 0 ? w / 2 : w * 0.05f;
        phone.swipe(x - dx * w * 0.4f, h / 2 - dy * h * 0.3f, x + dx * w * 0.4f, h / 2 + dy * h * 0.3f);
        phone.settle();
    }

    @Test
    public void menuItemsBackKeyAndSwipesMoveBetweenWindows() {
        phone = Phone.startReturning();
        // Every window visited below needs its art, so all of these atlases must be loaded first.
        assertTrue("art loaded", phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("leaderboards", "daily_bonus", "planets0")
                && Images.getInstance().isIslandAtlasesLoaded(0), 60));
        assertEquals("ROULETTE", phone.window());

        phone.tap((Actor) Phone.field(phone.screen(), "menuButton"));
        phone.settle();
        assertEquals("MAIN_MENU", phone.window());
        phone.tap("Leaderboards");
        phone.settle();
        assertEquals("LEADERBOARDS", phone.window());
        assertTrue(phone.visibleTexts().contains("Pilot101"));
        // The back key on the leaderboards returns to the roulette, not to the menu it came from.
        phone.back();
        phone.settle();
        assertEquals("ROULETTE", phone.window());

        swipe(1, 0); // right
        assertEquals("MAIN_MENU", phone.window());
        phone.tap("Island View");
        phone.settle();
        assertEquals("MY_ISLAND", phone.window());
        phone.back();
        phone.settle();
        assertEquals("ROULETTE", phone.window());
        swipe(-1, 0); // left
        assertEquals("MY_ISLAND", phone.window());
        // A second left swipe from the island returns to the roulette instead of going further.
        swipe(-1, 0);
        assertEquals("ROULETTE", phone.window());
        swipe(0, -1); // up
        assertEquals("DAILY_BONUS", phone.window());
        swipe(0, 1); // down
        assertEquals("ROULETTE", phone.window());

        // On the roulette, back asks about quitting rather than closing the app.
        phone.back();
        phone.play(1);
        assertTrue(phone.visibleTexts().contains("Ary you sure?"));
        phone.tap("Play");
        phone.play(1);
        assertFalse(phone.visibleTexts().contains("Ary you sure?"));
        // "Play" only closes the question, so the launcher must not be finishing.
        assertFalse(phone.launcher.isFinishing());
        phone.back();
        phone.play(1);
        phone.tap("Close");
        phone.play(1);
        assertTrue("the app quits", phone.launcher.isFinishing());
    }
}
