/*
 * Island data for another player, with an owner name added to the island fields.
 */
package greenbox.spacefortune.game;

import com.badlogic.gdx.utils.JsonValue;

public class TargetIsland extends IslandData
{
    public String ownerName;

    public TargetIsland(){}

    public TargetIsland(JsonValue response)
    {
        setTargetIsland(response);
    }

    public void setTargetIsland(JsonValue response)
    {
        // The JSON needs an ownerName field as well as the island fields.
        setOwnerName(response.get("ownerName").asString());
        setIslandData(response);
    }

    public void setOwnerName(String ownerName)
    {
        this.ownerName = ownerName;
    }
}
