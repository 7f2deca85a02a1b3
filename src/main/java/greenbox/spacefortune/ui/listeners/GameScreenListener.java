/*
 * Adds to the data-update callbacks the results sent back to the game screen: final position,
 * loading state, attack, steal and revenge results, connection and purchase errors, and the
 * outcome of a rename.
 */
package greenbox.spacefortune.ui.listeners;

public interface GameScreenListener extends UpdateGameData{
    void setFinalPosition(int finalPosition);
    void setLoad(boolean load);
    void attackResult(int islandBuild, boolean defense);
    void stealResult(long[] usersMoney, int userNum);
    void revengeAttackResult();
    void connectionError();
    void changeNameResult(boolean success);
    void errorBuyIslandBuild(int islandBuild, int level);

}
