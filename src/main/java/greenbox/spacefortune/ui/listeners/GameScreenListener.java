package greenbox.spacefortune.ui.listeners;

/**
 * Extends UpdateGameData, so implementers must also handle every data-update callback.
 */
public interface GameScreenListener extends UpdateGameData{
    void setFinalPosition(int playerPosition);
    void setLoad(boolean load);
    void attackResult(int position, boolean revenge);
    void stealResult(long[] places, int money);
    void revengeAttackResult();
    void connectionError();
    void changeNameResult(boolean success);
    void errorBuyIslandBuild(int alreadyBuild, int param);

}
