/*
 * Starts a fresh install against StandInServer through Phone, waits for the game screen, and then
 * checks the game data the start filled in: the account made by device login, the balance, the
 * energy, the price list, the daily bonus time, the version code and the downloaded atlas. It then
 * checks how FileLoader orders its queues. The two files are added and secondLoadStart is called
 * while the test holds the loader's monitor, and the test waits until both files have reported
 * loadFinish.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.ui.GameScreen;
import greenbox.spacefortune.utils.file.FileLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * A fresh install starts against the server stand-in and its file hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    /**
     * As a JUnit rule, the server is set up around each test method.
     */
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void freshInstallReachesTheGameScreen() {
        Phone phone = Phone.start();
        // playUntil keeps the game running until the condition holds or the limit of 60 runs out;
        // a false return fails the test.
        assertTrue(phone.playUntil(() -> phone.screen() instanceof GameScreen, 60));

        GameData data = phone.game().getGameData();
        assertEquals("device login made the account", "Pilot101", data.getUserName());
        // The balance is compared with the value the server stored, so the test does not depend on
        // the starting amount.
        assertEquals(server.read("Pilot101", player -> player.money).longValue(), data.getMoney());
        assertEquals(50, data.getEnergy());
        assertNotNull("price list", data.getIslandBuildsPrice());
        assertEquals("daily bonus asked", 0, data.getNextDailyBonusTimestamp());
        assertEquals("version checked", 10, data.getTopicalVersionCode());
        assertTrue("atlas downloaded", Gdx.files.local("img/roulette1280x800.atlas").exists());
        assertTrue("first start asks for a name", phone.playUntil(() -> phone.visibleTexts().contains("Your name"), 10));

        // The second queue is asked for while the first queue's pass still runs (the pass's file
        // cannot finish before the lock is left): it starts once that pass has ended.
        List<String> saved = new CopyOnWriteArrayList<>();
        // Collects the name of every finished file; the list is thread-safe because loadFinish and
        // the polling in playUntil need not run on the same thread.
        FileLoader.LoadResult result = new FileLoader.LoadResult() {
            @Override
            public void loadFinish(FileLoader.FileLoad fileLoad) {
                saved.add(fileLoad.fileName);
            }

            @Override
            public void loadError(FileLoader.FileLoad fileLoad) {
            }
        };
        FileLoader loader = new FileLoader();
        synchronized (loader) {
            // The two entries differ only in file name, URL and the final flag.
            loader.add("img/bg600x400.png", "https://cdn.example/resources/img/bg600x400.png", null, result, true);
            loader.add("img/bg854x533.png", "https://cdn.example/resources/img/bg854x533.png", null, result, false);
            loader.secondLoadStart();
        }
        // A count of exactly 2 means the first queue's file and the second queue's file have both
        // finished.
        assertTrue("second queue loaded", phone.playUntil(() -> saved.size() == 2, 10));
    }
}
