/*
 * Callbacks for the three outcomes of an island scanning request.
 */
package greenbox.spacefortune.game;

public interface AskScanningIslandsListener {
    void askScanningIslandsError();

    void askScanningIslandsTimestamp(long milliseconds);

    void askScanningIslandsAmount(long amount);
}
