/*
 * Holds a GameScreen so that a later run calls its _lambda$setInviteFriendsWindow$35 with no
 * arguments; each run makes the call again.
 */
package greenbox.spacefortune.ui;

final class InviteFriendsWindowStep35 implements Runnable {
    private final GameScreen screen;

    private InviteFriendsWindowStep35(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new InviteFriendsWindowStep35(screen);
    }

    @Override
    public void run() {
        screen._lambda$setInviteFriendsWindow$35();
    }
}
