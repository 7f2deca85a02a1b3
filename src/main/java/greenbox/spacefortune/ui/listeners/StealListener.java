/*
 * Callbacks for the steal flow: showing the target, choosing an island and leaving.
 */
package greenbox.spacefortune.ui.listeners;

public interface StealListener {
    void showTargetIsland();
    void goOutSteal();
    void chooseIslandToSteal(int id);
}
