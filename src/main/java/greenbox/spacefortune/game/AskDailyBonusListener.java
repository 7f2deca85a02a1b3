package greenbox.spacefortune.game;

/**
 * Outcomes of askDailyBonus: an error, a waiting time in milliseconds, or a granted amount plus
 * the selectedIslandNum given to askDailyBonus.
 */
public interface AskDailyBonusListener {
    void askDailyBonusError();
    void askDailyBonusTimestamp(long milliseconds);
    void askDailyBonusAmount(long amount, int selectedIslandNum);
}
