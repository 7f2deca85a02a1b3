/*
 * Holds a GameScreen so that a later run calls its _lambda$showInviteFriends$58 with no arguments;
 * each run repeats the call.
 */
package greenbox.spacefortune.ui;

final class ShowInviteFriendsStep58 implements Runnable {
    private final GameScreen screen;

    private ShowInviteFriendsStep58(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new ShowInviteFriendsStep58(screen);
    }

    @Override
    public void run() {
        screen._lambda$showInviteFriends$58();
    }
}
