/*
 * A single callback that asks for a leaderboard to load by its integer id.
 */
package greenbox.spacefortune.ui.listeners;

public interface LeaderboardListener {
    void loadLeaderboard(int leaderboardId);
}
