/*
 * Reads a 5 by 4 table of building prices, indexed by building then island, from a JSON array of
 * arrays and scales every value by 1000.
 */
package greenbox.spacefortune.game.data;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Information about Building price
 */
public class BuildsPrice {

    /** Price for each building. [0,4] - buildings, [0,3] - island */
    final int[][] price;

    public BuildsPrice(JsonValue data) {
        final int buildQuantity = 5;
        final int islandQuantity = 4;
        price= new int[buildQuantity][islandQuantity];
        for (int buildIndex = 0; buildIndex < price.length; buildIndex++) {
            int[] buildPrice = price[buildIndex];
            JsonValue jvBuildPrice = data.get(buildIndex);
            for (int islandIndex = 0; islandIndex < buildPrice.length; islandIndex++) {
                // The JSON holds thousands, e.g. 12 becomes 12000; a building row shorter than
                // four entries or fewer than five rows fails here.
                buildPrice[islandIndex] = jvBuildPrice.getInt(islandIndex) * 1000;
            }
        }
    }

    /** Get price for each building */
    public int[][] getPrice() {
        return price;
    }
}
