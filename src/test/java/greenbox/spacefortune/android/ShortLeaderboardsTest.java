package greenbox.spacefortune.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.resources.Images;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * On a server with no other players, so the boards are shorter than the list: the daily board
 * holds the player alone; another player joins and the weekly board holds both; back on the daily
 * board the weekly board's second row is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortLeaderboardsTest {
    static {
        // The stand-in's world: no players.txt lines; the art and sounds as usual.
        try {
            Path world = Files.createTempDirectory("world");
            Files.writeString(world.resolve("players.txt"), "");
            Files.createSymbolicLink(world.resolve("atlases.txt"), Path.of("stubs/server/atlases.txt").toAbsolutePath());
            Files.createSymbolicLink(world.resolve("sound"), Path.of("stubs/server/sound").toAbsolutePath());
            System.setProperty("gameserver.dir", world.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void aShorterBoardHidesTheRowsOfTheLongerOne() {
        Phone phone = Phone.startReturning();
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("leaderboards"), 60));
        GameData data = phone.game().getGameData();

        phone.openMenu("Leaderboards");
        assertTrue(phone.playUntil(() -> !data.getLeaderboard(0).needUpdate, 10));
        phone.play(0.5f);
        assertTrue(phone.visibleTexts().containsAll(List.of("№ 1", "Pilot101")));

        PhoneAccount.login("another-phone");
        phone.tap(LeaderboardsTest.find(phone.stage().getRoot(), "WEEKLY"));
        assertTrue(phone.playUntil(() -> !data.getLeaderboard(1).needUpdate, 10));
        phone.play(0.5f);
        assertTrue(phone.visibleTexts().containsAll(List.of("№ 2", "Pilot102")));

        phone.tap(LeaderboardsTest.find(phone.stage().getRoot(), "DAYLY"));
        phone.play(1);
        List<String> texts = phone.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Pilot101"));
        assertFalse(texts.toString(), texts.contains("Pilot102") || texts.contains("№ 2"));
    }
}
