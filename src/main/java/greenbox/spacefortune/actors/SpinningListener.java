/*
 * Callback that is invoked when a spin has finished.
 */
package greenbox.spacefortune.actors;

public interface SpinningListener {
    void spinFinished();
}
