/*
 * Callbacks that push changed game data to the interface: user name and avatar, energy, money,
 * defense points, island builds, account type, leaderboards, alert flags, built islands and the
 * event list. Several take no arguments, so implementers must read the current values themselves.
 */
package greenbox.spacefortune.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import greenbox.spacefortune.game.GameData;

public interface UpdateGameData {
    void updateUserName(String userName);
    void updateUserAvatar(Drawable drawable);
    void updateEnergy();
    void updateMoney();
    void updateDefensePoints();
    void updateIslandBuild(int islandBuild, int level, boolean up);
    void updateAccountType(GameData.AccountType oldType, GameData.AccountType newType);
    void updateLeaderboards(int type);
    void updateAlerts(boolean shopAlerts, boolean planetNewsAlerts, boolean dailyBonusAlerts, boolean myPlanetsAlerts);
    void updateBuiltIslands();
    void updateEventList();
}
