/*
 * Text area whose text is shifted vertically by an adjustable pixel offset added to the position
 * the base class computes.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MyTextArea extends TextArea{
    private int textYOffset = 0;

    public MyTextArea(String text, Skin skin) {
        super(text, skin);
    }

    /**
     * Zero, the initial value, keeps the base class position.
     */
    public void setTextYOffset(int y){
        textYOffset = y;
    }

    @Override
    protected float getTextY(BitmapFont font, Drawable background) {
        return super.getTextY(font, background) + textYOffset;
    }
}
