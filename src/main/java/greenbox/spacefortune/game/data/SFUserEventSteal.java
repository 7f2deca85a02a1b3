package greenbox.spacefortune.game.data;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Event for receiving STOLE from another user
 */
public class SFUserEventSteal extends SFUserEvent {

    /** Amount of resources stolen from protagonist */
    public final long stolenAmount;

    /** Event about users stealing from protagonist */
    public SFUserEventSteal(JsonValue jsonValue) {
        super(jsonValue);
        // stolenAmount is required. A missing key makes get return null.
        stolenAmount = jsonValue.get("stolenAmount").asLong();
    }
}
