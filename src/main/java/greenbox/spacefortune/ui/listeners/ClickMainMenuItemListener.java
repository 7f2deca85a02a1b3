/*
 * A single callback that reports which main menu item was clicked, by its integer id.
 */
package greenbox.spacefortune.ui.listeners;

public interface ClickMainMenuItemListener {
    void clickMainMenuItem(int clickedMenuItem);
}
