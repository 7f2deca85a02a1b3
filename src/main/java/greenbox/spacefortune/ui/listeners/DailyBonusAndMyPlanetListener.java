/*
 * Callbacks for scanning islands, choosing a meteorite and ending the meteorite animations with a
 * win amount.
 */
package greenbox.spacefortune.ui.listeners;

public interface DailyBonusAndMyPlanetListener {
    void scanIslands();
    void chooseMeteorite(int id);
    void meteoriteAnimationsFinish(long win);
}
