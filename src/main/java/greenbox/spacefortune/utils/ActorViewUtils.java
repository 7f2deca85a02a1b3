package greenbox.spacefortune.utils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import greenbox.spacefortune.utils.action.SequenceActionsCreator;

public class ActorViewUtils {
    /**
     * One static instance shared by every twinkle call.
     */
    public static final SequenceActionsCreator actionsCreator = new SequenceActionsCreator();

    /**
     * Changes width and height, not scaleX/scaleY. Example: 100x40 with factor 1.5 becomes 150x60.
     */
    public static void scaleActorSize(Actor actor, float factor){
        actor.setWidth(actor.getWidth() * factor);
        actor.setHeight(actor.getHeight() * factor);
    }

    /**
     *  Aligns current actor center relative X and Y to parent actor.
     */
    public static void alignCenter(Actor parent, Actor current, boolean alignX, boolean alignY){
        if(alignX) {
            // Uses the parent's local coordinates and ignores scale. Example: parent width 200 and
            // child width 50 give x = 75.
            current.setX(parent.getWidth() / 2 - current.getWidth() / 2);
        }
        if(alignY) {
            current.setY(parent.getHeight() / 2 - current.getHeight() / 2);
        }
    }

    public static void alignCenterWithScale(Group parent, Group current, boolean alignX, boolean alignY){
        if(alignX) {
            // Uses the scaled sizes of both groups, unlike alignCenter.
            current.setX(parent.getWidth() * parent.getScaleX() / 2 - current.getWidth() * current.getScaleX() / 2);
        }
        if(alignY) {
            current.setY(parent.getHeight() * parent.getScaleY() / 2 - current.getHeight() * current.getScaleY() / 2);
        }
    }

    public static void offsetY(Actor actor, float offsetY){
        actor.setY(actor.getY() + offsetY);
    }

    /** Start vibration animation.
     * @param duration of one animation action.
     * @param delay before the animation starts. < 0 means no delay.
     * @param fromX - first point, X.
     * @param fromY - first point, Y.
     * @param toX - second point, X.
     * @param toY - second point, Y.
     * @param interpolation the interpolation function
     */
    public static void foreverVibrationAnim(Actor actor,
                                            float duration, float delay,
                                            float fromX, float fromY,
                                            float toX, float toY,
                                            Interpolation interpolation){
        Action anim = Actions.sequence(
                Actions.moveTo(toX, toY, duration, interpolation),
                Actions.moveTo(fromX, fromY, duration, interpolation));
        // The delay wraps the forever action, so it runs once before the first cycle, not between
        // cycles. A delay of 0 still wraps.
        actor.addAction(delay >= 0? Actions.delay(delay, Actions.forever(anim)): Actions.forever(anim));
    }

    /** Makes fade action for actor.
     *
     * @param actor
     * @param duration
     * @param show - if true, fade in action, else fade out.
     */
    public static void fade(Actor actor, float duration, boolean show){
        fade(actor, 0, duration, show);
    }

    /** Makes fade action for actor.
     *
     * @param actor
     * @param startDelay
     * @param duration
     * @param show - if true, fade in action, else fade out.
     */
    public static void fade(Actor actor,float startDelay, float duration, boolean show){
        Action fAction;
        if(show){
            fAction = Actions.fadeIn(duration);
        }else{
            fAction = Actions.fadeOut(duration);
        }
        Action action;
        if(startDelay <= 0){
            action = fAction;
        }else{
            action = Actions.delay(startDelay, fAction);
        }
        // Alpha is set first, so the fade always starts from fully transparent (show) or fully
        // opaque (hide), whatever the current alpha.
        actor.addAction(Actions.sequence(Actions.alpha(show? 0:1), action));
    }

    public static void twinkle(Actor actor, float delayBetweenTwinkles, float duration, boolean fromInvisibleToVisible){
        // Plays once, not forever: set the start alpha, fade, wait delayBetweenTwinkles, then fade
        // back.
        actionsCreator.add(Actions.alpha(fromInvisibleToVisible? 0 : 1));
        if(fromInvisibleToVisible){
            actionsCreator.add(Actions.fadeIn(duration));
            actionsCreator.add(getActionWithDelay(Actions.fadeOut(duration), delayBetweenTwinkles));
        }else{
            actionsCreator.add(Actions.fadeOut(duration));
            actionsCreator.add(getActionWithDelay(Actions.fadeIn(duration), delayBetweenTwinkles));
        }
        actor.addAction(actionsCreator.getSequenceAction());
    }

    public static Action getActionWithDelay(Action action, float delay){
        // A delay of zero or less returns the action unwrapped.
        return delay <= 0? action : Actions.delay(delay, action);
    }

    public static void scale(Actor actor, float scale, float duration){
        float currentScale = actor.getScaleX();
        float w = actor.getWidth();
        float h = actor.getHeight();
        float difScale = (scale - currentScale);
        // Moves the actor by half its size change, so with a bottom-left origin it appears to
        // scale about its center. Example: width 100, scale 1 to 1.2, x moves left by 10.
        float x = actor.getX() - (w * difScale) / 2;
        float y = actor.getY() - (h * difScale) / 2;
        actor.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(x, y, duration), Actions.scaleTo(scale, scale, duration))));
    }


}
