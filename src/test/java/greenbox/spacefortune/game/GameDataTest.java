/*
 * Feeds GameData JSON answers through CoreFixture and checks what its getters report afterwards.
 * One test applies a full sync with events, targets and steal-target money, then repeats it to
 * check the news count. Another sends a wrapped answer that waits for updateData. A third merges a
 * top-ten list and a neighbour list into one leaderboard.
 */
package greenbox.spacefortune.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import greenbox.spacefortune.game.data.LeaderboardData;
import greenbox.spacefortune.game.data.LeaderboardEntry;
import greenbox.spacefortune.game.data.SFUserEventAttack;
import greenbox.spacefortune.game.data.SFUserEventSteal;

import org.junit.Test;

/**
 * GameData reading the server's user state (the sync answer) and a leaderboard answer.
 */
public class GameDataTest {
    /**
     * Two events, an attack and a steal, plus one target island and three steal-target amounts;
     * the tests splice this in by replacing the empty events list that CoreFixture.state writes.
     */
    private static final String EVENTS = ",\"events\":["
            + "{\"type\":\"SFUserEventAttack\",\"properties\":{\"id\":3,\"sourceUserId\":6,\"sourceUserName\":\"Sample Pilot\","
            + "\"canRevenge\":true,\"attackedBuilding\":4,\"defended\":false}},"
            + "{\"type\":\"SFUserEventSteal\",\"properties\":{\"id\":4,\"sourceUserId\":8,\"sourceUserName\":\"Other\","
            + "\"canRevenge\":true,\"stolenAmount\":1500}}]"
            + ",\"targetIslands\":[{\"ownerName\":\"Target\",\"builtIslands\":1,\"buildings\":[1,0,2,0,3]}]"
            + ",\"stealTargetsMoney\":[10,20,30]";

    @Test
    public void syncAnswerIsAppliedWithItsEventsAndTargets() {
        CoreFixture core = new CoreFixture();
        // With false as the second argument the answer is applied at once, unlike the wrapped
        // answer in the next test.
        core.gameData.syncData(CoreFixture.state(12, 45000, 2, 1, "[1,2,3,4,0]", "").replace(",\"events\":[]", EVENTS), false);
        GameData data = core.gameData;

        assertEquals(12, data.getEnergy());
        assertEquals(45000, data.getMoney());
        assertEquals(2, data.getDefensePoints());
        assertEquals(1, data.getBuildIslands());
        assertArrayEquals(new int[]{1, 2, 3, 4, 0}, data.getIslandData().buildings);
        assertEquals(7, data.getTotalSpinCount());
        // An unwrapped answer whose next move is Spin leaves no attack or steal to handle.
        assertFalse(data.unhandledAttackOrSteal());

        assertEquals(2, data.getEvents().size);
        SFUserEventAttack attack = (SFUserEventAttack) data.getEvents().get(0);
        assertEquals("Sample Pilot", attack.name);
        assertEquals(4, attack.attackedBuilding);
        assertEquals(1500, ((SFUserEventSteal) data.getEvents().get(1)).stolenAmount);
        // Each of the two events adds one planet news alert.
        assertEquals("both events are new", 2, data.getPlanetNewsAlerts());
        assertEquals("Target", data.getTargetIslands()[0].ownerName);
        assertArrayEquals(new long[]{10, 20, 30}, data.stealTargetsMoney);
        // 185 is the sum of CoreFixture's five income fields (100 + 50 + 20 + 10 + 5); lossSteal
        // is not part of it.
        assertEquals(185, data.getStatistics().totalIncome);
        assertEquals("saved for the next start", 45000, core.prefs.getLong("money", 0));

        // The same answer again, with the same event ids, must leave the alert count at 2.
        core.gameData.syncData(CoreFixture.state(12, 45000, 2, 1, "[1,2,3,4,0]", "").replace(",\"events\":[]", EVENTS), false);
        assertEquals("events seen before are not counted again", 2, data.getPlanetNewsAlerts());
    }

    @Test
    public void wrappedStateAndPendingMoveWaitForUpdateData() {
        CoreFixture core = new CoreFixture();
        core.gameData.syncData(CoreFixture.state(5, 100, 0, 0, "[0,0,0,0,0]", ""), false);
        String pending = CoreFixture.state(4, 900, 0, 0, "[1,0,0,0,0]", "").replace("\"Spin\"", "\"Attack\"");

        // With true and an isUpdated wrapper the inner state is only held: money stays 100, while
        // the pending Attack move already shows as an unhandled attack or steal.
        core.gameData.syncData("{\"isUpdated\":true,\"state\":" + pending + "}", true);
        assertEquals("not applied before updateData", 100, core.gameData.getMoney());
        assertTrue(core.gameData.unhandledAttackOrSteal());

        core.gameData.updateData();
        assertEquals(900, core.gameData.getMoney());
        // After updateData the previous money, 100, is kept as the last value beside the new 900.
        assertEquals(100, core.gameData.getLastMoneyValues());
        assertEquals("Attack", core.gameData.getNextMoveKind());
    }

    @Test
    public void leaderboardListsEachRankOnce() {
        CoreFixture core = new CoreFixture();
        core.gameData.setUpdateGameData(core.listener());
        // Ranks 1 to 10 are named P1 to P10, with scores 999 down to 990.
        StringBuilder top10 = new StringBuilder();
        for (int rank = 1; rank <= 10; rank++) {
            top10.append(rank == 1 ? "" : ",").append("{\"name\":\"P").append(rank).append("\",\"score\":").append(1000 - rank).append('}');
        }
        // The neighbours P9, P10 and P11 overlap the top ten at P9 and P10, so the merged board
        // has 11 entries; selfPosition 10 marks P10, the entry at index 9, as the current user.
        core.gameData.setLeaderboard(1, "{\"selfPosition\":10,\"top10\":[" + top10
                + "],\"neighbors\":[{\"name\":\"P9\",\"score\":991},{\"name\":\"P10\",\"score\":990},{\"name\":\"P11\",\"score\":989}]}");

        LeaderboardData board = core.gameData.getLeaderboard(1);
        assertEquals(11, board.list.size);
        for (int i = 0; i < board.list.size; i++) {
            LeaderboardEntry entry = board.list.get(i);
            assertEquals(i + 1, entry.position);
            assertEquals("P" + (i + 1), entry.name);
            assertEquals(i == 9, entry.isCurrentUser);
        }
    }
}
