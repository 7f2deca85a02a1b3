/*
 * A target island that also carries the id of the user to take revenge on, where -1 means no
 * target.
 */
package greenbox.spacefortune.game.data;

import greenbox.spacefortune.game.TargetIsland;

public class RevengeIsland extends TargetIsland {

    public long targetUserId;

    public RevengeIsland() {
        clear();
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void clear() {
        targetUserId = -1;
        if (ownerName != null) {
            ownerName = null;
        }
    }
}
