/*
 * Callbacks for the attack flow: choosing a target build, moving the rocket, revenge and leaving
 * an attack.
 */
package greenbox.spacefortune.ui.listeners;

public interface AttackListener {
    void chooseIslandBuildToAttack(int islandBuild);
    void rocketMove();
    void revenge(String ownerName, long targetUserId);
    void goOutAttack(String ownerName, boolean defense);
}
