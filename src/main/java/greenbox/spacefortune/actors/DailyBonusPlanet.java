/*
 * Image that slides a daily-bonus planet up into half view and back down below its parent's origin
 * in response to UP and DOWN events, loading its texture lazily on first show and clearing its
 * actions and listeners when hidden.
 */
package greenbox.spacefortune.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import greenbox.spacefortune.groups.BaseGroup;
import greenbox.spacefortune.resources.Images;

public class DailyBonusPlanet extends Image {
    public DailyBonusPlanet(float w, float h) {
        super();
        setSize(w, h);
        setY(-getHeight());
        // Calls the base setter so the overridden show()/hide() hooks do not run during
        // construction.
        super.setVisible(false);
    }

    /**
     * Отправляем на сцену ивент для реагирования анимации в зависимости от ивента
     */
    public void setEvent(BaseGroup.ActorEvents event, float duration) {
        // Events other than UP and DOWN leave the actor unchanged.
        switch(event) {
            case UP:
                moveUp(duration);
                break;
            case DOWN:
                moveDown(duration);
                break;
        }
    }

    private void moveUp(float duration) {
        setVisible(true);
        // Stops with half the height below y = 0: for a height of 400 the target y is -200.
        addAction(Actions.moveTo(getX(), -getHeight() * 0.5f, duration, Interpolation.swingOut));
    }

    private void moveDown(float duration) {
        // Hiding waits for the end of the slide, since hide() clears the actor's actions.
        addAction(Actions.sequence(Actions.moveTo(getX(), -getHeight(), duration, Interpolation.swingIn), Actions.run(() -> setVisible(false))));
    }

    @Override
    public void setVisible(boolean visible) {
        // show()/hide() run only on an actual change of state and before the base flag is updated,
        // because they depend on the old isVisible() value.
        if (visible) {
            if (!isVisible())
                show();
        } else {
            if (isVisible())
                hide();
        }

        super.setVisible(visible);
    }

    /**
     *  Выставляем изображение планеты
     * */
    protected void show() {
        if (getDrawable() == null) {
            TextureRegion region = Images.getTextureRegion("daily_bonus", "daily_bonus_planet");
            setDrawable(new TextureRegionDrawable(region));
        }
    }

    protected void hide() {
        clear();
    }
}
