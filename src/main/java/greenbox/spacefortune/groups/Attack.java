/*
 * Shows the attacked island and animates one rocket strike on it, either destroying a building or
 * hitting a defence shield drawn above the island. Callers set the target island before the group
 * is shown, because the island view is built from it, and call attack only while shown, since it
 * needs the island view, the shield image and the rocket control created there. Attack queues
 * timed steps (launch sound, approach sound, rocket flight, impact, listener callback) in one
 * sequence and runs it on this group. Hiding drops these references and disposes the rocket
 * control.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.TargetIsland;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.AttackListener;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.AttackRocketControl;
import greenbox.spacefortune.utils.action.SequenceActionsCreator;

/**
 * The group of view, which is advent after one player attacks another
 */

public class Attack extends BaseGroup {
    /**
     * Builds the chain of timed steps for attack; the first value of each add is the wait before
     * its runnable runs.
     */
    private final SequenceActionsCreator actionsCreator = new SequenceActionsCreator();
    private final AttackListener attackListener;
    private IslandView islandView;
    private TargetIsland targetIsland;
    private Image defend;
    private AttackRocketControl attackRocketControl;

    public Attack(AttackListener attackListener) {
        this.attackListener = attackListener;
    }

    /**
     * Animation of fading of group
     *
     * @param fadeInDuration duration of fade in
     */
    public void show(float fadeInDuration) {
        setVisible(true);
        addAction(Actions.sequence(
                Actions.alpha(0f),
                Actions.fadeIn(fadeInDuration)
        ));
    }

    /**
     * Sizes the group to the screen and places the island so its top edge sits on the screen's
     * vertical middle, horizontally centred.
     */
    @Override
    protected void show() {
        final float screenW = SpaceFortuneGame.getScreenWidth();
        final float screenH = SpaceFortuneGame.getScreenHeight();

        islandView = new IslandView(targetIsland, attackListener);
        setSize(screenW, screenH);
        islandView.setPosition((screenW / 2f) - (islandView.getWidth() / 2f),
                (screenH / 2f) - islandView.getHeight());

        // The shield is created here but only added to the group on a defended hit.
        defend = new Image(Images.getTextureRegion("attack", "attack_defend"));
        defend.setSize(1415, 717);

        ActorViewUtils.alignCenter(this, defend, true, false);
        // The shield's bottom edge meets the island's top edge.
        defend.setY(islandView.getY() + islandView.getHeight());

        addActor(islandView);
        islandView.addSoarAnim();
        // Created on every show, so each hide must dispose it.
        attackRocketControl = new AttackRocketControl(3, 0.5f);
    }

    public void hide(float fadeOutDuration) {
        addAction(Actions.sequence(
                Actions.alpha(1f),
                Actions.fadeOut(fadeOutDuration),
                Actions.run(() -> setVisible(false))
        ));
    }

    @Override
    protected void hide() {
        super.hide();
        islandView = null;
        targetIsland = null;
        defend = null;
        attackRocketControl.dispose();
        attackRocketControl = null;
    }

    /**
     * Set the attacked island
     *
     * @param targetIsland attacked island
     */
    public void setTargetIsland(final TargetIsland targetIsland) {
        this.targetIsland = targetIsland;
    }

    /**
     * Attack the build on the island with the missile
     *
     * @param typeBuilds attack build number
     * @param defense    whether the defense is equipped
     */
    public void attack(final int typeBuilds, final boolean defense) {
        // centerBuildX is the building's centre in this group's coordinates; x shifts it left by
        // half the rocket group width so the rocket is centred over the building.
        final Actor currentBuild = islandView.getBuild(typeBuilds);
        final float centerBuildX = islandView.getX() + currentBuild.getX() + currentBuild.getWidth() / 2f;
        final float x = centerBuildX - attackRocketControl.getRocketGroupWidth() / 2f;
        final float centerDefendX = defend.getWidth() / 2f - 50;
        // offsetDefend is the distance from the shield's shifted centre to the rocket, in units of
        // half the shield width: with width 1415, centerDefendX is 657.5, so a rocket at the
        // centre gives 0 and one 657.5 away gives 1.
        final float offsetDefend = Math.abs(defend.getX() + centerDefendX - x) / centerDefendX;

        final float rocketTargetY;
        if (defense) {
            // Impact height falls with the square of that offset, tracing a dome: offset 0 stops
            // 50 below the shield top, offset 1 stops 500 below it.
            rocketTargetY = defend.getY() + defend.getHeight() - offsetDefend * offsetDefend * 450f - 50f;
        } else {
            rocketTargetY = islandView.getY() + currentBuild.getY() + currentBuild.getHeight() / 2f;
        }

        final float fadeOutDuration = islandView.fadeOutSights();
        // Ratio of the rocket's fall from the group top to its target over the fall to the island
        // top, so the flight keeps a steady speed: hitting the island top gives 1 and a 0.2 s
        // flight.
        final float speedFactor = (getHeight() - rocketTargetY) / (getHeight() - islandView.getY() - islandView.getHeight());
        final float rocketMoveDuration = 0.2f * speedFactor;
        final float boomDuration = attackRocketControl.getBoomAnimationDuration();
        final float rocketShotDuration = Sounds.getInstance().getRocketShotDuration();
        final float approachingShotDuration = Sounds.getInstance().getApproachingShotDuration();

        actionsCreator.add(0.5f + fadeOutDuration, () -> {
            Sounds.play(0.75f, "rocket_shot");
            attackListener.rocketMove();
        });
        actionsCreator.add(rocketShotDuration, () -> Sounds.play("approaching_rocket"));
        // The wait is shortened by the flight time so that impact lands as the approach sound
        // ends.
        actionsCreator.add(approachingShotDuration - rocketMoveDuration, () ->
                attackRocketControl.moveRocket(this, x, getHeight(),
                        x, rocketTargetY, rocketMoveDuration));

        // On impact the building is removed, or the shield is added and twinkles for as long as
        // the explosion plays.
        actionsCreator.add(rocketMoveDuration, () -> {
            attackRocketControl.removeRocket();

            if (!defense) {
                currentBuild.remove();
            } else {
                addActor(defend);
                ActorViewUtils.twinkle(defend, 0, boomDuration, true);
            }

            attackRocketControl.boom(this, centerBuildX, rocketTargetY);

            if (defense) {
                Sounds.play(1.8f, "hit_defend");
            }
        });
        // Only an undefended hit reports success here, after the explosion plus half a second.
        actionsCreator.add(0.5f + boomDuration, () -> {
            if (!defense) {
                Sounds.play(0.65f, "successful_attack");
                attackListener.goOutAttack(targetIsland.ownerName, defense);
            }
        });
        // A defended hit reports one second later, after the same explosion wait.
        if (defense) {
            actionsCreator.add(1f, () -> attackListener.goOutAttack(targetIsland.ownerName, defense));
        }

        addAction(actionsCreator.getSequenceAction());
    }

    public IslandView getIsland() {
        return islandView;
    }
}
