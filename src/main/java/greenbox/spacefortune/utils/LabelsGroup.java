/*
 * Draws the labels of every child that implements DrawLabels after all children have been drawn,
 * so those labels appear above every child's body regardless of child order. Such children are
 * collected in a lazily created list when they are added through addActorDrawLabels, and a
 * ChangeableScaleTextButton is also switched to separate label drawing.
 */
package greenbox.spacefortune.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import greenbox.spacefortune.actors.ChangeableScaleTextButton;
import greenbox.spacefortune.actors.DrawLabels;

public class LabelsGroup extends Group {

    protected Array<Actor> labels;

    public void addActorDrawLabels(Actor actor) {
        if (actor instanceof DrawLabels) {
            if (labels == null) labels = new Array<>();
            labels.add(actor);
            if (actor instanceof ChangeableScaleTextButton)
                ((ChangeableScaleTextButton) actor).setDifferentLabelsDraw(true);
        }
        addActor(actor);
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        super.drawChildren(batch, parentAlpha);
        if (labels != null) {
            for (Actor actor : labels) {
                ((DrawLabels) actor).drawLabels(batch, parentAlpha);
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (labels != null) {
            labels.clear();
            // The list is nulled so that the next addActorDrawLabels recreates it.
            labels = null;
        }
    }
}
