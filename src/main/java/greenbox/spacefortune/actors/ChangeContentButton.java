/*
 * Two-state button whose background, icon and label switch between an up set and a checked set.
 * The style carries both sets; the constructor adds all four actors as children, and draw toggles
 * which pair is visible.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class ChangeContentButton extends Button {

    public ChangeContentButton(ChangeContentButton.ChangeContentButtonStyle style) {
        super(style);
        setSize(498, 204);
        // The style's actors become children of this button, and adding them to another group
        // would move them, so one style instance serves only one button.
        addActor(style.iconUp);
        addActor(style.iconChecked);
        addActor(style.labelUp);
        addActor(style.labelChecked);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        boolean isChecked = isChecked();
        ChangeContentButtonStyle style = (ChangeContentButtonStyle) getStyle();

        // Visibility is switched after super.draw has drawn the children, so a change in checked
        // state shows on the next frame; each label follows its icon's state.
        if (isChecked == style.iconUp.isVisible()) {
            style.iconUp.setVisible(!isChecked);
            style.labelUp.setVisible(!isChecked);
        }
        if (isChecked != style.iconChecked.isVisible()) {
            style.iconChecked.setVisible(isChecked);
            style.labelChecked.setVisible(isChecked);
        }
    }

    public static class ChangeContentButtonStyle extends ButtonStyle {

        public Actor iconUp;
        public Actor iconChecked;
        public Actor labelUp;
        public Actor labelChecked;

        /**
         * imgDown and labelDown are the actors shown in the checked state.
         */
        public void setValues(NinePatch bgUp, NinePatch bgChecked, Actor imgUp, Actor imgDown, Actor labelUp, Actor labelDown) {
            this.up = new NinePatchDrawable(bgUp);
            this.checked = new NinePatchDrawable(bgChecked);
            this.iconUp = imgUp;
            this.iconChecked = imgDown;
            this.labelUp = labelUp;
            this.labelChecked = labelDown;
        }
    }
}
