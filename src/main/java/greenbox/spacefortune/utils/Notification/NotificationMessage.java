/*
 * Receives each notification's title and body text, one method per notification kind.
 */
package greenbox.spacefortune.utils.Notification;

public interface NotificationMessage {
    void attackNotification(String title, String body);

    void stealNotification(String title, String body);

    void dailyBonusNotification(String title, String body);

    void islandBonusNotification(String title, String body);

}
