/*
 * A leaderboard row that adds a score, a rank and a current-user flag to the avatar fields read
 * from the "name" and "avatarUrl" keys.
 */
package greenbox.spacefortune.game.data;

import com.badlogic.gdx.utils.JsonValue;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.GameData;

/**
 * Score Card
 */
public class LeaderboardEntry extends Avatar {

    public final long score;
    public final long position;

    public final boolean isCurrentUser;



    public LeaderboardEntry(long position, JsonValue data, boolean isCurrentUser) {
        super(data, "name", "avatarUrl");
        score = data.get("score").asLong();
        this.position = position;
        this.isCurrentUser = isCurrentUser;
    }

    @Override
    protected void setAvatarId() {
        // The player's own row shows the avatar GameData already holds for the user instead of the
        // URL or the built-in image.
        if (isCurrentUser) {
            GameData gameData = SpaceFortuneGame.getInstance().getGameData();
            setImage(gameData.getUserAvatar());
        } else {
            super.setAvatarId();
        }
    }
}
