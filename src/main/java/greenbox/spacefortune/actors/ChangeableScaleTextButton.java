/*
 * Text button whose scaling resizes its label font and children, with an extra font factor on each
 * axis. draw paints the background at the scaled size. When differentLabelsDraw is set, draw hides
 * the labels so that drawLabels can paint them in a separate pass.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class ChangeableScaleTextButton extends TextButton implements DrawLabels {

    private float extendFontScaleX = 1f;
    private float extendFontScaleY = 1f;

    private boolean differentLabelsDraw = false;

    public ChangeableScaleTextButton(String text, TextButtonStyle style) {
        super(text, style);
    }

    public void setDifferentLabelsDraw(boolean differentLabelsDraw){
        this.differentLabelsDraw = differentLabelsDraw;
    }

    @Override
    public void setScale(float scale) {
        setScale(scale, scale);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        Label label = getLabel();
        BitmapFont font = label.getStyle().font;
        // The label scale is the font's own scale times the extend factor times the button scale;
        // for example, font scale 5, extend 1.2 and scale 0.5 give a label scale of 3.
        float fontScaleX = font.getScaleX() * extendFontScaleX;
        float fontScaleY = font.getScaleY() * extendFontScaleY;
        label.setFontScale(fontScaleX * scaleX, fontScaleY * scaleY);
        super.setScale(scaleX, scaleY);
        for (Actor actor : getChildren())
            actor.setScale(scaleX, scaleY);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        setVisibleLabels(false);
        float w = getWidth();
        float h = getHeight();

        // Size is swapped to the scaled size only for drawing and restored afterwards, so the
        // stored size stays unscaled.
        setSize(getScaleX() * w, getScaleY() * h);
        super.draw(batch, parentAlpha);
        setSize(w, h);

        setVisibleLabels(true);
    }

    @Override
    public void drawLabels(Batch batch, float parentAlpha) {
        for (Actor actor : getChildren()) {
            if (actor instanceof Label) {
                float x = getX();
                float y = getY();
                // Children are positioned relative to the button, so the button's position is
                // added while drawing and removed afterwards.
                actor.moveBy(x, y);
                actor.draw(batch, parentAlpha);
                actor.moveBy(-x, -y);
            }
        }
    }

    public void setVisibleLabels(boolean visible){
        if (differentLabelsDraw) {
            for (Actor actor : getChildren()) {
                if (actor instanceof Label) {
                    actor.setVisible(visible);
                }
            }
        }
    }

    public void setExtendFontScale(float scale) {
        setExtendFontScaleX(scale);
        setExtendFontScaleY(scale);
        setScale(getScaleX(), getScaleY());
    }

    public void setExtendFontScaleX(float x) {
        // Each change reapplies the current button scale so the label font follows at once.
        extendFontScaleX = x;
        setScale(getScaleX(), getScaleY());
    }

    public void setExtendFontScaleY(float y) {
        extendFontScaleY = y;
        setScale(getScaleX(), getScaleY());
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        getLabel().setColor(color);
    }
}
