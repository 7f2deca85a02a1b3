package greenbox.spacefortune.game.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class LeaderboardData {

    public boolean needUpdate = true;

    public final Array<LeaderboardEntry> list = new Array<>();

    /**
     * Set leaderboard data received by complete request
     */
    public void setData(JsonValue data) {
        // Each call replaces the previous entries.
        needUpdate = false;
        list.clear();
        long selfPosition = data.get("selfPosition").asLong();
        fill(selfPosition, data);
    }

    private void fill(long selfPosition, JsonValue data) {
        long startPosition = 1;
        JsonValue jvTop10 = data.get("top10");
        // Without top10 the list stays empty and neighbors are ignored.
        if (jvTop10 != null) {
            addItemList(startPosition, selfPosition, jvTop10);

            // Neighbors are added only when the user is below 8th place. Numbering starts one
            // above the user, e.g. self 15 gives entries 14, 15, 16; ranks the top list already
            // holds (self 9 to 11) are not added again.
            if (selfPosition > 8) {
                JsonValue jvNeighbors = data.get("neighbors");
                if (jvNeighbors != null) {
                    startPosition = selfPosition - 1;
                    addItemList(startPosition, selfPosition, jvNeighbors);
                }
            }
        }
    }

    private void addItemList(long startPosition, long selfPosition, JsonValue data) {
        long position = startPosition;
        for (JsonValue aData : data) {
            // The current user is flagged by position only.
            boolean isCurrentUser = position  == selfPosition;
            if (list.size == 0 || position > list.peek().position)
                list.add(new LeaderboardEntry(position, aData, isCurrentUser));
            position++;
        }
    }
}
