/*
 * Keeps the player's income, loss and attack counters read from a JSON object, plus a total income
 * computed from those values. The counters are public fields that setValues overwrites in one
 * pass.
 */
package greenbox.spacefortune.game.data;

import com.badlogic.gdx.utils.JsonValue;

public class Statistics {

    public long incomeDailyScan;
    public long incomeDailyBonus;

    public long totalSuccessfulAttacks;

    public long selfBuildingsDestroyed;

    public long incomeSpin;

    public long totalAttacksBlocked;

    public long lossSteal;

    public long totalStealsFromSelf;

    public long incomeSteal;
    public long incomeAttack;

    public long totalSteals;

    public long boughtEnergy;
    public long boughtGold;
    public long totalIncome;

    public void setValues(JsonValue data) {
        // getLong without a default fails if a key is absent, so the data must contain all eleven
        // counters.
        totalAttacksBlocked = data.getLong("totalAttacksBlocked");
        totalSuccessfulAttacks = data.getLong("totalSuccessfulAttacks");
        selfBuildingsDestroyed = data.getLong("selfBuildingsDestroyed");
        incomeAttack = data.getLong("incomeAttack");
        incomeSpin = data.getLong("incomeSpin");
        lossSteal = data.getLong("lossSteal");
        totalStealsFromSelf = data.getLong("totalStealsFromSelf");
        incomeSteal = data.getLong("incomeSteal");
        totalSteals = data.getLong("totalSteals");
        incomeDailyBonus = data.getLong("incomeDailyBonus");
        incomeDailyScan = data.getLong("incomeDailyScan");
        // Only the five income sources are summed, e.g. attack 100, spin 50, steal 20, bonus 10,
        // scan 5 gives 185; lossSteal is not subtracted.
        totalIncome = incomeAttack + incomeSpin + incomeSteal + incomeDailyBonus + incomeDailyScan;
        // Purchase counts are not in the data and are reset to zero on every call.
        boughtGold = 0;
        boughtEnergy = 0;

    }
}
