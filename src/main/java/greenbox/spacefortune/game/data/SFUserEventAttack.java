package greenbox.spacefortune.game.data;

import com.badlogic.gdx.utils.JsonValue;

/** Event for receiving ATTACK from another user */
public class SFUserEventAttack extends SFUserEvent {

    /** Index of the building that was attacked */
    public final int attackedBuilding;

    /** Is protagonist defended from attack. */
    public final boolean defended;

    /** Event about users attacked on protagonist */
    public SFUserEventAttack(JsonValue jsonValue) {
        super(jsonValue);
        // Both keys are required. get returns null for a missing key, so the read then fails.
        attackedBuilding = jsonValue.get("attackedBuilding").asInt();
        defended = jsonValue.get("defended").asBoolean();
    }
}
