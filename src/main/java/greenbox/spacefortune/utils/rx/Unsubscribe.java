/*
 * Single-method contract for cancelling something, usable as a lambda.
 */
package greenbox.spacefortune.utils.rx;

public interface Unsubscribe {
    void unsubscribe();
}
