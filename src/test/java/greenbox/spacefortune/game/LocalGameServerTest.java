/*
 * Runs LocalGameServer against a CoreFixture. Setup syncs a real account and then start swaps in
 * the training state; each spin is a fakeSpin at a chosen wheel position followed by updateData.
 * The tests check what each position does, that purchases go one level at a time, and that finish
 * restores the account.
 */
package greenbox.spacefortune.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The training server's rules, as the tutorial drives them.
 */
public class LocalGameServerTest {
    private CoreFixture core;
    private LocalGameServer server;

    @Before
    public void startTraining() {
        core = new CoreFixture();
        // The player's own state, 777 money and 20 energy, is synced before start so finish has
        // something to restore.
        core.gameData.syncData(CoreFixture.state(20, 777, 1, 0, "[1,1,0,0,0]", ""), false);
        server = new LocalGameServer(core.gameData, core.trainingPrefs);
        server.start();
    }

    private void spin(int position) {
        server.fakeSpin(position);
        // fakeSpin alone does not change what GameData reports; updateData applies the result.
        core.gameData.updateData();
    }

    @Test
    public void spinOutcomesChangeTheTrainingState() {
        server.setGameScreenListener(core.listener());
        // start replaces the synced account with a training one of 50 energy and no money.
        assertEquals(50, core.gameData.getEnergy());
        assertEquals(0, core.gameData.getMoney());

        spin(0);
        assertEquals(1000, core.gameData.getMoney());
        // The spin cost one energy; position 0 pays 1000.
        assertEquals(49, core.gameData.getEnergy());
        spin(1);
        // Position 1 pays 100,000 and reports the landing position to the listener.
        assertEquals(101000, core.gameData.getMoney());
        assertTrue(core.calls.contains("setFinalPosition 1"));

        for (int i = 0; i < 4; i++) spin(4);
        assertEquals("shields stop at three", 3, core.gameData.getDefensePoints());

        long energy = core.gameData.getEnergy();
        spin(7);
        // Position 7 adds 10 energy on top of the one the spin costs.
        assertEquals(energy - 1 + 10, core.gameData.getEnergy());

        spin(2);
        assertEquals("Black Jack", core.gameData.getTargetIslands()[0].ownerName);
        spin(9);
        assertEquals(3, core.gameData.getTargetIslands().length);
    }

    @Test
    public void buildingIsBoughtOneLevelAtATimeAndRefusedWithoutMoney() {
        server.setGameScreenListener(core.listener());
        spin(1);
        // Building 2 from level 0 costs 3000.
        server.buyIslandBuild(2, 1);
        assertEquals(1, core.gameData.getIslandData().buildings[2]);
        assertEquals(100000 - 3000, core.gameData.getMoney());

        // Jumping from level 1 to 3 is refused: the level stays 1 and the listener gets
        // errorBuyIslandBuild with the same arguments.
        server.buyIslandBuild(2, 3);
        assertEquals("a level cannot be skipped", 1, core.gameData.getIslandData().buildings[2]);
        assertEquals("errorBuyIslandBuild 2 3", core.calls.get(core.calls.size() - 1));

        // Money is set in syncData and pushed through updateData, leaving 1000, less than the 5000
        // that building 4 costs from level 0.
        core.gameData.syncData.money = 1000;
        core.gameData.updateData();
        server.buyIslandBuild(4, 1);
        assertEquals(0, core.gameData.getIslandData().buildings[4]);
        assertEquals("errorBuyIslandBuild 4 1", core.calls.get(core.calls.size() - 1));
    }

    @Test
    public void finishRestoresThePlayersOwnState() {
        spin(5);
        // Progress is saved at step 9 before finish, which must then bring back the account synced
        // in setup.
        server.saveTrainingData(9);
        server.finish();
        assertEquals(777, core.gameData.getMoney());
        assertEquals(20, core.gameData.getEnergy());
        assertArrayEquals(new int[]{1, 1, 0, 0, 0}, core.gameData.getIslandData().buildings);
        assertEquals("training keys are wiped", -1, core.trainingPrefs.getLong("money", -1));
    }
}
