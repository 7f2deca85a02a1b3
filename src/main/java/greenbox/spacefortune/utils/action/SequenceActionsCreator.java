/*
 * Collects actions and runnables into one SequenceAction, created on the first add;
 * getSequenceAction hands it over and resets the builder, so the next add starts a new sequence.
 */
package greenbox.spacefortune.utils.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class SequenceActionsCreator {

    private SequenceAction sequenceAction;

    public void add(Action action){
        validation();
        sequenceAction.addAction(action);
    }

    public void add(Runnable runnable){
        add(Actions.run(runnable));
    }

    public void add(float delay, Action action){
        // A zero delay adds the action directly rather than wrapping it in a delay.
        if (delay != 0){
            add(Actions.delay(delay, action));
        }else {
            add(action);
        }
    }

    public void add(float delay, Runnable runnable){
        add(delay, Actions.run(runnable));
    }

    private void validation() {
        if (sequenceAction == null) {
            sequenceAction = new SequenceAction();
        }
    }

    /**
     * Returns null if nothing was added since the last call.
     */
    public Action getSequenceAction() {
        Action temp = sequenceAction;
        sequenceAction = null;
        return temp;
    }

}
