package greenbox.spacefortune.ui.listeners;

/**
 * Buy request for an island build at the given level.
 */
public interface ShopListener {
    void buyIslandBuild(int islandBuild, int level);
}
