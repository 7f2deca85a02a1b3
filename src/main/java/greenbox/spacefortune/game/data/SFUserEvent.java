package greenbox.spacefortune.game.data;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Event caused by another user
 */
public class SFUserEvent extends Avatar {

    /** ID of user who caused the event */
    public final long sourceUserId;

    public final boolean canRevenge;

    /**
     * Only created through subclasses. Both keys below must be present in the JSON.
     */
    protected SFUserEvent(JsonValue jsonValue) {
        super(jsonValue, "sourceUserName", "sourceUserAvatarUrl");
        sourceUserId = jsonValue.get("sourceUserId").asLong();
        canRevenge = jsonValue.get("canRevenge").asBoolean();
    }
}
