/*
 * Keeps one shared gate for in-app notifications and a flag for whether the player arrived through
 * an attack or steal notification. Each notify method builds a title and body and hands them to
 * the NotificationMessage sink only when a sink is set, isShow() is true and that method's
 * category flag is on. The two category flags start true and are read from Preferences once
 * setPrefs gets a non-null store; each setter stores and flushes only its own key. A sink and a
 * store have to be supplied before notifications go out or settings are kept, and pause/resume
 * switch all four notify methods off and on.
 */
package greenbox.spacefortune.utils.Notification;

import com.badlogic.gdx.Preferences;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.data.SFUserEventAttack;
import greenbox.spacefortune.game.data.SFUserEventSteal;
import greenbox.spacefortune.utils.TextFormat;

public class AppNotification {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AppNotification instance;
    /**
     * Cleared by pause and set by resume, but isShow ignores it while SpaceFortuneGame.isTesting()
     * returns true.
     */
    private boolean show = true;
    private NotificationMessage notificationMessage;

    private Preferences prefs;

    private boolean stealAndAttack = true;
    private boolean general = true;
    /**
     * Set together with isResume by clickAttackOrStealNotification and cleared only by showNews,
     * so it stays pending until news is shown.
     */
    private boolean clickedAttackOrSteal;
    private boolean isResume;

    public static AppNotification getInstance() {
        if (instance == null) {
            synchronized (AppNotification.class) {
                // The second null check, taken under the lock, stops two threads that both saw
                // null from each building an instance.
                if (instance == null) {
                    instance = new AppNotification();
                }
            }
        }
        return instance;
    }

    public void setNotificationMessage(NotificationMessage notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public void attackNotification(SFUserEventAttack userEvent) {
        if (notificationMessage != null && isShow() && this.stealAndAttack) {
            boolean isDefended = userEvent.defended;
            String name = userEvent.name;
            // The body depends on defended: true gives "Tried to attack you", false gives
            // "Destroyed your build". The name is used whole here, unlike in stealNotification.
            String body = isDefended ? " Tried to attack you: " + name : " Destroyed your build: " + name;
            notificationMessage.attackNotification("You were attacked", body);
        }
    }

    public void stealNotification(SFUserEventSteal userEvent) {
        if (notificationMessage != null && isShow() && this.stealAndAttack) {
            // The attacker name goes through TextFormat.limitTextLength with a limit of 15 before
            // it is put in the body.
            String name = TextFormat.limitTextLength(userEvent.name, 15);
            String body = "Your cash stolen: " + name;
            notificationMessage.stealNotification("Stolen from you", body);
        }
    }

    public void dailyBonusNotification() {
        // Daily bonus and island scan notices are governed by the general flag, not the
        // steal-and-attack one.
        if (notificationMessage != null && isShow() && this.general) {
            notificationMessage.dailyBonusNotification("Daily bonus", "You can get a daily bonus");
        }
    }

    public void islandScanNotification() {
        if (notificationMessage != null && isShow() && this.general) {
            notificationMessage.islandBonusNotification("Scanning islands", "You can scan your islands");
        }
    }

    public boolean isShow() {
        return SpaceFortuneGame.isTesting() || this.show;
    }


    /**
     * For example, passing true makes isShowNewsOnResume return true and isShowNewsOnStart false
     * until showNews is called.
     */
    public void clickAttackOrStealNotification(boolean isResume) {
        this.isResume = isResume;
        this.clickedAttackOrSteal = true;
    }

    public boolean isShowNewsOnStart() {
        return !isResume && clickedAttackOrSteal;
    }

    public boolean isShowNewsOnResume() {
        return isResume && clickedAttackOrSteal;
    }

    public void showNews() {
        this.clickedAttackOrSteal = false;
    }


    public void setPrefs(Preferences prefs) {
        // A null store is ignored, keeping the current store and flags. A non-null one reloads
        // both flags, overwriting values set before it arrived.
        if (prefs != null) {
            this.prefs = prefs;
            load();
        }
    }


    private void load() {
        // Keys not yet stored default to true, so both categories start enabled.
        this.stealAndAttack = prefs.getBoolean("stealAndAttack", true);
        this.general = prefs.getBoolean("general", true);
    }

    public void setStealAndAttack(boolean stealAndAttack) {
        // Without a store the new value stays in memory only and is not persisted.
        this.stealAndAttack = stealAndAttack;
        saveStealAndAttack();
    }

    public void setGeneral(boolean general) {
        this.general = general;
        saveGeneral();
    }

    public boolean getGeneral() {
        return this.general;
    }

    public boolean getStealAndAttack() {
        return this.stealAndAttack;
    }


    private void saveStealAndAttack() {
        if (prefs != null) {
            prefs.putBoolean("stealAndAttack", stealAndAttack);
            prefs.flush();
        }
    }

    private void saveGeneral() {
        if (prefs != null) {
            prefs.putBoolean("general", general);
            prefs.flush();
        }
    }

    public void pause() {
        this.show = false;
    }

    public void resume() {
        this.show = true;
    }

}
