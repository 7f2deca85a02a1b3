/*
 * Groups of this kind start hidden and build their content only when shown. The setVisible
 * override calls the show() hook on a hidden-to-visible change and the hide() hook on the reverse.
 * hide() unsubscribes any Unsubscribe children and clears the group, so each later show() must
 * rebuild everything. setEvent maps an ActorEvents value to one of the empty protected animation
 * hooks, which subclasses override as needed.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.scenes.scene2d.Actor;

import greenbox.spacefortune.utils.LabelsGroup;
import greenbox.spacefortune.utils.rx.Unsubscribe;

public class BaseGroup extends LabelsGroup {
    public enum ActorEvents {UP, DOWN, LEFT, RIGHT, SPIN, APPEARED_FROM_BOTTOM, DISAPPEARED_TO_UP, ZOOM_IN, ZOOM_OUT}

    public BaseGroup() {
        // Calls super directly so that hide() does not run on a freshly built group, which is
        // visible by default.
        super.setVisible(false);
    }

    protected boolean isAction() {
        // True while any queued action, such as an unfinished move, is still running.
        return getActions().size != 0;
    }

    /**
     * SPIN is the only event that ignores duration. Events a subclass does not override do
     * nothing.
     */
    public void setEvent(ActorEvents event, float duration) {
        switch (event) {
            case UP:
                moveUp(duration);
                break;
            case DOWN:
                moveDown(duration);
                break;
            case RIGHT:
                moveRight(duration);
                break;
            case LEFT:
                moveLeft(duration);
                break;
            case SPIN:
                spin();
                break;
            case ZOOM_IN:
                zoomIn(duration);
                break;
            case ZOOM_OUT:
                zoomOut(duration);
                break;
            case APPEARED_FROM_BOTTOM:
                appearedFromBottom(duration);
                break;
            case DISAPPEARED_TO_UP:
                disappearedToUp(duration);
                break;
        }
    }

    protected void moveUp(float duration) {

    }

    protected void moveDown(float duration) {

    }

    protected void moveLeft(float duration) {

    }

    protected void moveRight(float duration) {

    }

    protected void spin() {

    }

    protected void zoomIn(float duration) {

    }

    protected void zoomOut(float duration) {

    }

    protected void appearedFromBottom(float duration) {

    }

    protected void disappearedToUp(float duration) {

    }

    @Override
    public void setVisible(boolean visible) {
        // Hooks fire only on a real change. Both run before super.setVisible, so show() still sees
        // the group hidden and hide() still sees it visible.
        if (visible) {
            if(!isVisible()){
                show();
            }
        } else {
            if(isVisible()){
                hide();
            }
        }
        super.setVisible(visible);
    }

    protected void show(){

    }

    protected void hide(){
        // begin()/end() iterate a snapshot of the children, so the loop is not disturbed if
        // unsubscribe() changes the child list.
        for (Actor actor : getChildren().begin()) {
            if (actor instanceof Unsubscribe) {
                ((Unsubscribe) actor).unsubscribe();
            }
        }
        getChildren().end();
        // clear() removes children, actions and listeners alike, so show() has to re-add all of
        // them.
        clear();
    }
}
