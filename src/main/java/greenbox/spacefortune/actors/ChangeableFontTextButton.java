/*
 * Button whose text is drawn in one of two fonts depending on its checked state. The text is drawn
 * only when drawLabels is called, and the button owns and disposes both fonts.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

public class ChangeableFontTextButton extends Button implements Disposable, DrawLabels {

    private final BitmapFont fontCheckedOn;
    private final BitmapFont fontCheckedOff;
    private final String text;

    public ChangeableFontTextButton(String text, ButtonStyle style, BitmapFont checkedOn, BitmapFont checkedOff) {
        super(style);
        fontCheckedOn = checkedOn;
        fontCheckedOff = checkedOff;
        this.text = text;
    }

    @Override
    public void drawLabels(Batch batch, float parentAlpha) {
        BitmapFont font = isChecked() ? fontCheckedOn : fontCheckedOff;
        // Font y is the top of the text, so adding half the cap height centers it vertically; for
        // example, y 100, height 80 and cap height 20 give 150.
        float y = getY() + getHeight() / 2 + font.getCapHeight() / 2;
        font.draw(batch, text, getX(), y, getWidth(), Align.center, false);
    }

    @Override
    public void dispose() {
        fontCheckedOn.dispose();
        fontCheckedOff.dispose();
    }
}
