/*
 * Opens the leaderboards from the menu and checks that the DAYLY board (0) loads and shows. The
 * test then taps the WEEKLY (1) and MONTHLY (2) tabs. It asserts that each board is still marked
 * needUpdate before its tab is tapped, so the tap itself must load it. Tabs are found by walking
 * the stage's actor tree for a visible ChangeableFontTextButton with the given text. Switching
 * back to DAYLY must show board 0 again without marking it for another load.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import greenbox.spacefortune.actors.ChangeableFontTextButton;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.resources.Images;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The leaderboards: each of the tabs DAYLY, WEEKLY and MONTHLY (the MONTHLY tab is on
 * screen) loads its board from the server and shows its ranked rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    /**
     * Waits until the board's needUpdate clears, plays half a second so the rows can lay out, then
     * checks the rows and that the window's currentContent index equals the board number.
     */
    private void showsBoard(GameData data, int board) {
        assertTrue("board " + board + " loaded", phone.playUntil(() -> !data.getLeaderboard(board).needUpdate, 10));
        phone.play(0.5f);
        List<String> texts = phone.visibleTexts();
        // The expected rows are the first-ranked Vega at 1M and the player Pilot101 at rank 7,
        // present on every board.
        assertTrue(texts.toString(), texts.containsAll(List.of("№ 1", "Vega", "1M", "№ 7", "Pilot101")));
        assertEquals(board, (int) Phone.field(Phone.field(phone.screen(), "leaderboards"), "currentContent"));
    }

    /** A tab on screen: its button draws its text itself, without a label. */
    private Actor tab(String text) {
        Actor tab = find(phone.stage().getRoot(), text);
        assertNotNull("tab " + text + " on screen", tab);
        return tab;
    }

    /**
     * Depth-first search that skips each invisible actor with its whole subtree. A button matches
     * on its private text field, because these buttons draw their text without a label; the first
     * match found wins.
     */
    static Actor find(Actor actor, String text) {
        if (!actor.isVisible()) return null;
        if (actor instanceof ChangeableFontTextButton && text.equals(Phone.field(actor, "text"))) return actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachTabShowsItsBoard() {
        phone = Phone.startReturning();
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("leaderboards"), 60));
        GameData data = phone.game().getGameData();

        phone.openMenu("Leaderboards");
        showsBoard(data, 0);

        // Board 1 still needs loading before its tab is tapped, so the load seen next must come
        // from the tap.
        assertTrue(data.getLeaderboard(1).needUpdate);
        phone.tap(tab("WEEKLY"));
        showsBoard(data, 1);

        assertTrue(data.getLeaderboard(2).needUpdate);
        phone.tap(tab("MONTHLY"));
        showsBoard(data, 2);

        // Board 0 was already loaded, so only the shown index and its unchanged needUpdate flag
        // are checked.
        phone.tap(tab("DAYLY"));
        phone.play(1);
        assertEquals(0, (int) Phone.field(Phone.field(phone.screen(), "leaderboards"), "currentContent"));
        assertFalse(data.getLeaderboard(0).needUpdate);
    }
}
