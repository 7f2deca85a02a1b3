/*
 * Callback that receives a drawable to show.
 */
package greenbox.spacefortune.game;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface SetImage
{
    void setImage(Drawable image);
}
