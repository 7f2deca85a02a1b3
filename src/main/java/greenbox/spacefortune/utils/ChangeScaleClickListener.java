/*
 * A click listener that scales the touched actor down on press, with a click sound, and back on
 * release. By default it goes from scale 1 to 0.9 over 0.05 seconds, and can optionally keep the
 * actor centred while scaling.
 */
package greenbox.spacefortune.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import greenbox.spacefortune.resources.Sounds;

public class ChangeScaleClickListener extends ClickListener {
    public final float scale, originalScale, duration;
    public final boolean alignCenter;

    public ChangeScaleClickListener(){
        this(1, 0.9f, 0.05f, false);
    }

    public ChangeScaleClickListener(boolean alignCenter){
        this(1, 0.9f, 0.05f, alignCenter);
    }

    public ChangeScaleClickListener(float originalScale, float scale, float duration, boolean alignCenter){
        this.scale = scale;
        this.originalScale = originalScale;
        this.duration = duration;
        this.alignCenter = alignCenter;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        changeScale(event.getListenerActor(), scale);
        Sounds.playClick();
        // Returning true claims the touch, so this listener also receives the matching touchUp
        // that restores the scale.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        changeScale(event.getListenerActor(), originalScale);
    }

    private void changeScale(Actor actor, float scale){
        if(alignCenter) {

            float currentScale = actor.getScaleX();
            float w = actor.getWidth();
            float h = actor.getHeight();
            float difScale = (scale - currentScale);
            // Shifts the actor by half of its size change so that it keeps its centre. For
            // example, a width of 100 going from scale 1 to 0.9 gives difScale -0.1, and x moves
            // right by 5.
            float x = actor.getX() - (w * difScale) / 2;
            float y = actor.getY() - (h * difScale) / 2;
            actor.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(x, y, duration), Actions.scaleTo(scale, scale, duration))));
        }else{
            actor.addAction(Actions.scaleTo(scale, scale, duration));
        }
    }
}
