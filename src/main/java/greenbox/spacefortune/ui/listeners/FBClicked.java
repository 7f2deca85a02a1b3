/*
 * A single no-argument callback, fbClicked, that reports a click.
 */
package greenbox.spacefortune.ui.listeners;

public interface FBClicked {
    void fbClicked();
}
