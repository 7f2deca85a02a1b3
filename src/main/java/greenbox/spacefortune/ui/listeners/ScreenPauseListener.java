/*
 * A pair of callbacks to pause and resume a screen.
 */
package greenbox.spacefortune.ui.listeners;

public interface ScreenPauseListener {
    void screenPause();
    void screenResume();
}
