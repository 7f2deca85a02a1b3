/*
 * A single callback, implemented by LoadScreen, that signals loading has finished.
 */
package greenbox.spacefortune.ui.listeners;

public interface LoadScreenListener {
    void loadFinish();
}
