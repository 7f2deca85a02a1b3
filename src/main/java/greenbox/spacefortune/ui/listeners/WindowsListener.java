/*
 * Adds adding and closing dialog windows on top of the pause and resume callbacks.
 */
package greenbox.spacefortune.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Group;

public interface WindowsListener extends ScreenPauseListener {
    void addDialogWindow(Group window);
    void closeDialogWindow();
}
