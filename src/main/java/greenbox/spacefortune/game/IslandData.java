/*
 * Holds a built-island count and building levels, and derives a capped island count and planet
 * numbers from it.
 */
package greenbox.spacefortune.game;

import com.badlogic.gdx.utils.JsonValue;

import java.util.Arrays;

public class IslandData
{
    int builtIslands;
    public int[] buildings;

    public IslandData()
    {
        // A fresh island has five buildings at level zero and no built islands.
        buildings = new int[5];
    }

    public IslandData(int builtIslands, int[] buildings)
    {
        this.builtIslands = builtIslands;
        // Arrays.copyOf pads with zeros or truncates to exactly five entries, and the caller keeps
        // its own array.
        this.buildings = Arrays.copyOf(buildings, 5);
        validate();
    }

    public IslandData(JsonValue response)
    {
        setIslandData(response);
    }

    public void setIslandData(JsonValue response)
    {
        builtIslands = response.get("builtIslands").asInt();
        buildings = response.get("buildings").asIntArray();
        validate();
    }

    public void setIslandData(IslandData islandData)
    {
        builtIslands = islandData.builtIslands;
        // This assigns the other object's array, so both objects share it and validate can change
        // the other's levels.
        buildings = islandData.buildings;
        validate();
    }

    private void validate()
    {
        // At six or more built islands every building is forced to level 4.
        if(builtIslands >= 6 && buildings != null) for(int i = 0; i < buildings.length; i++) buildings[i] = 4;
    }

    public int getAbsoluteBuiltIslands()
    {
        return builtIslands;
    }

    public int getBuiltIslands()
    {
        // Counts of six or more are reported as 5; for example, 7 gives 5 and 4 gives 4.
        return builtIslands >= 6 ? 5 : builtIslands;
    }

    public int getAbsolutePlanetNum()
    {
        // Integer division: 0 to 2 built islands give planet 0, and 3 to 5 give planet 1.
        return getBuiltIslands() / 3;
    }

    public int getPlanetNum()
    {
        return Math.min(getAbsolutePlanetNum(), getMaxPlanetNum());
    }

    public static int getMaxPlanetNum()
    {
        return 1;
    }
}
