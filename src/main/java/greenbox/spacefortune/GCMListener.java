/*
 * Receives a push messaging token and the text of incoming push messages.
 */
package greenbox.spacefortune;

public interface GCMListener {
    void setGcmToken(String token);

    void onGcmMessageReceived(String message);
}
