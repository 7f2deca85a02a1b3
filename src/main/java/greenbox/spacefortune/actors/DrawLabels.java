/*
 * Callback for drawing labels with a batch and parent alpha.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface DrawLabels {
    void drawLabels(Batch batch, float parentAlpha);
}
