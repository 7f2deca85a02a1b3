// Stand-in for the game's server (game-server.example): the real one cannot be had or rebuilt
// here; see README. One player's state.
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An account (device id, Facebook token, session token) or another player from players.txt.
 * Tests may change the public fields through {@link StandInServer#update}; token, deviceId and
 * fbToken are the server's to set.
 */
public final class Player {
    /** The statistics every UserState carries. */
    static final String[] STATS = {"totalAttacksBlocked", "totalSuccessfulAttacks", "selfBuildingsDestroyed",
            "incomeAttack", "incomeSpin", "lossSteal", "totalStealsFromSelf", "incomeSteal", "totalSteals",
            "incomeDailyBonus", "incomeDailyScan"};

    public final long id;
    public String name, token, deviceId, fbToken, gcmToken;
    public long money, energy, totalSpinCount;
    public int defensePoints, builtIslands, lastSpinResult;
    public int[] buildings = new int[StandInServer.BUILDINGS];
    /** "Spin", or "Attack"/"Steal" while the move a spin gave is not made yet. */
    public String nextMoveKind = "Spin";
    /** Result of this player's last attack: true = blocked (shield or empty slot). */
    public boolean defenseBroken;
    /** Ids of the players the pending attack or steal was offered, in offer order. */
    public long[] targets = {};
    /** When the daily bonus and the island scan are next available (ms since the epoch; 0 = now). */
    public long nextBonusAt, nextScanAt;
    /** News, newest first. */
    public final List<Event> events = new ArrayList<>();
    /** Product ids credited by doPurchase, in order. */
    public final List<String> purchases = new ArrayList<>();
    public final Map<String, Long> stats = new LinkedHashMap<>();

    /** Energy cycle last counted, and coins earned per leaderboard (0 day, 1 week, 2 month) in its period. */
    long energyCycle;
    final long[] earned = new long[3], earnedPeriod = new long[3];

    Player(long id, String name, long money, long energy) {
        this.id = id;
        this.name = name;
        this.money = money;
        this.energy = energy;
        for (String stat : STATS) stats.put(stat, 0L);
    }

    void count(String stat, long amount) {
        stats.merge(stat, amount, Long::sum);
    }

    boolean hasBuildings() {
        for (int level : buildings) if (level > 0) return true;
        return false;
    }

    /** A news event about another player's attack (stolenAmount 0) or steal (attackedBuilding -1). */
    public record Event(long id, long sourceUserId, String sourceUserName, boolean canRevenge,
                        int attackedBuilding, boolean defended, long stolenAmount) {
        public boolean isAttack() {
            return attackedBuilding >= 0;
        }
    }
}
