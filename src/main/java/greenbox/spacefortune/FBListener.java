/*
 * Callbacks a platform layer implements for social login and friend invites.
 */
package greenbox.spacefortune;

public interface FBListener {
    void loginFB();
    void inviteFriendsFB();
}
